package com.obnolio.xiaoxuntong.cq.screens;

/**
 * Runnable that calls loadContacts on whichever thread runs it.
 */
class ContactRefresher implements Runnable {
    final ContactListScreen2 screen;

    ContactRefresher(ContactListScreen2 screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.loadContacts();
    }
}
