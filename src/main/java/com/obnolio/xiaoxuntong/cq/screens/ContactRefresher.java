/*
 * Runnable wrapper that calls the given screen's loadContacts; onCreateView runs it on its own
 * thread.
 */
package com.obnolio.xiaoxuntong.cq.screens;

class ContactRefresher implements Runnable {
    final ContactsTabScreen screen;

    ContactRefresher(ContactsTabScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.loadContacts();
    }
}
