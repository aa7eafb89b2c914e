package com.obnolio.xiaoxuntong.cq.service;

import android.os.Binder;

/**
 * Binder handed to local clients so they can reach the MessageService instance directly.
 */
public class LocalBinder extends Binder {
    final MessageService service;

    public LocalBinder(MessageService service) {
        super();
        this.service = service;
    }

    public MessageService getService() {
        return this.service;
    }
}
