/*
 * Turns Android view clicks into a no-argument callback, so each click on an attached view calls
 * the stored listener's onClicked.
 */
package zalvilia.nfcchecklist.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    public final Listener listener;
    public OnClickListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(android.view.View view) {
        // The clicked view is not passed on, and a null listener throws NullPointerException here.
        listener.onClicked();
    }

    public interface Listener {
        public void onClicked();
    }
}
