/*
 * Lists the device's alarm ringtones as rows, each with a title and a check mark on the selected
 * one. The constructor copies titles and URIs into items and takes the system default alarm URI as
 * the first selection. getView attaches a RingtoneClickListener to each row, which replaces
 * selectedUri, notifies soundListener and refreshes the list so the check marks are redrawn.
 */
package com.ellalix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalix.R;
import com.ellalix.b.UriListener;
import com.ellalix.d.RingtoneItem;

import java.util.ArrayList;

public class RingtoneAdapter extends BaseAdapter {

    private Cursor cursor;
    private Context context;
    private ArrayList items;
    /**
     * Package-private so RingtoneClickListener can read and replace it.
     */
    Uri selectedUri;

    UriListener soundListener;

    public RingtoneAdapter(Context context, UriListener soundListener) {
        this.context = context;
        this.soundListener = soundListener;

        selectedUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_ALARM);

        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        cursor = ringtoneManager.getCursor();

        items = new ArrayList<>();

        // Rows are copied into items once here, and the cursor is then closed.
        int count = cursor == null ? 0 : cursor.getCount();

        // A null cursor or zero rows leaves items empty, so getCount() returns 0.
        if (cursor == null || count <= 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);

            String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            // Taken from the manager by position, so its cursor must still be open here; it is
            // closed only after the loop.
            Uri ringtoneUri = ringtoneManager.getRingtoneUri(i);

            items.add(new RingtoneItem(title, ringtoneUri));
        }
        cursor.close();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View soundView = view;
        if (soundView == null) {
            soundView = View.inflate(context, R.layout.view_sounds, null);
        }

        // position indexes items directly, matching the size reported by getCount().
        final RingtoneItem item = (RingtoneItem) items.get(position);

        TextView tvTitle = soundView.findViewById(R.id.tvSoundTitle);
        tvTitle.setText(item.label);

        ImageView ivCheck = soundView.findViewById(R.id.ivCheck);

        // Only the row matching selectedUri gets the check; resource 0 clears any image left on a
        // recycled view.
        if (item.ringtoneUri.equals(selectedUri)) {
            ivCheck.setImageResource(R.drawable.ic_check);
        } else {
            ivCheck.setImageResource(0);
        }

        // A new listener is attached on every bind, so a recycled view always acts on the item it
        // now shows.
        soundView.setOnClickListener(new RingtoneClickListener(this, item));

        return soundView;
    }

    public Uri getSelectedUri() {
        return selectedUri;
    }
}
