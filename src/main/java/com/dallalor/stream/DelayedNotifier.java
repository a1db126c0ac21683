/*
 * Waits about 20 milliseconds on its own thread, then calls onReady on the owning loader's
 * listener unless stop has cleared it.
 */
package com.dallalor.stream;

final class DelayedNotifier implements Runnable {

    final SegmentLoader owner;

    DelayedNotifier(SegmentLoader loader) {
        this.owner = loader;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(20);
        } catch (Exception ise) {
        }

        if (owner.listener != null) {
            owner.listener.onReady();
        }
    }

}
