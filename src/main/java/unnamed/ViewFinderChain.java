package unnamed;

import android.view.View;

public final class ViewFinderChain extends ViewFinder
{
    public final DialogFragmentBase fragment;
    public final ViewFinder container;
    
    public ViewFinderChain(final DialogFragmentBase fragment, final ViewFinder container) {
        this.fragment = fragment;
        this.container = container;
    }
    
    @Override
    public final View findViewById(final int id) {
        ViewFinder viewFinder;
        // Views from the container take precedence, and the fragment is asked only when the
        // container has no view.
        if ((viewFinder = this.container).hasView()) {
            return viewFinder.findViewById(id);
        }
        return this.fragment.onFindViewById(id);
    }
    
    @Override
    public final boolean hasView() {
        // True when either source has a view.
        return this.container.hasView() || this.fragment.onHasView();
    }
}
