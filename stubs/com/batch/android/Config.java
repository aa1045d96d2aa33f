// Stand-in for the Batch SDK's Config: holds the API key, which nothing here sends anywhere.
package com.batch.android;

public final class Config {

    private final String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }
}
