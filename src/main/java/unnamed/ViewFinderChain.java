package unnamed;

import android.view.View;

public final class ViewFinderChain extends ViewFinder
{
    public final DialogFragmentBase disabledWindowCapture;
    public final ViewFinder enteredPins;
    
    public ViewFinderChain(final DialogFragmentBase disabledWindowCapture, final ViewFinder enteredPins) {
        this.disabledWindowCapture = disabledWindowCapture;
        this.enteredPins = enteredPins;
    }
    
    @Override
    public final View findViewById(final int id) {
        ViewFinder viewFinder;
        // Views from enteredPins take precedence, and disabledWindowCapture is asked only when it
        // has no view.
        if ((viewFinder = this.enteredPins).hasView()) {
            return viewFinder.findViewById(id);
        }
        return this.disabledWindowCapture.onFindViewById(id);
    }
    
    @Override
    public final boolean hasView() {
        final boolean hasView = this.enteredPins.hasView();
        // True when either source has a view.
        return hasView || this.disabledWindowCapture.onHasView();
    }
}
