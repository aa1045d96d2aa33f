/*
 * Handles a tap on one ringtone row. It makes that row's URI the adapter's selection and reports
 * it to the adapter's listener when one is set. It then redraws the list so the check mark moves.
 */
package com.ellalix.adapter;

import android.view.View;

import com.ellalix.d.RingtoneItem;

class RingtoneClickListener implements View.OnClickListener {

    final private RingtoneItem item;
    final RingtoneAdapter adapter;

    RingtoneClickListener(RingtoneAdapter adapter, RingtoneItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (!item.ringtoneUri.equals(adapter.selectedUri)) {
            adapter.selectedUri = item.ringtoneUri;
        }

        if (adapter.soundListener != null) {
            adapter.soundListener.onUriSelected(adapter.selectedUri);
        }

        adapter.notifyDataSetChanged();
    }
}
