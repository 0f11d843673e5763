/*
 * Fills one menu row from a MenuItemImpl on each bind: the title, and an icon that is hidden when
 * absent. The row also mirrors the item's enabled and visible state.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellelin.app.R;

/** A row of a MenuView (root of abc_list_menu_item_layout): the item's icon and title. */
public final class MenuItemView extends LinearLayout {
    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(MenuItemImpl item) {
        ((TextView) findViewById(R.id.title)).setText(item.getTitle());
        ImageView icon = findViewById(R.id.icon);
        icon.setImageDrawable(item.getIcon());
        icon.setVisibility(item.getIcon() != null ? View.VISIBLE : View.GONE);
        setEnabled(item.isEnabled());
        // GONE rather than INVISIBLE, so a hidden item takes no space in the list.
        setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
    }
}
