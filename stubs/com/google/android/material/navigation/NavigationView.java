// Stands in for com.google.android.material.navigation.NavigationView: a list of the items of the menu
// named by its app:menu attribute (at most 280 dp wide); a tap hands that MenuItem to the listener.
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends ListView {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final List<MenuItem> items = new ArrayList<>();
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Menu menu = new PopupMenu(context, this).getMenu();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                new MenuInflater(context).inflate(attrs.getAttributeResourceValue(i, 0), menu);
            }
        }
        addItems(menu);
        setAdapter(new ArrayAdapter<MenuItem>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(items.get(position).getTitle());
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(items.get(position).getIcon(), null, null, null);
                return view;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The listener's result is ignored and no item is shown as checked, whereas
                    // the library's view checks the item when the listener returns true.
                    listener.onNavigationItemSelected(items.get(position));
                }
            }
        });
    }

    private void addItems(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // A submenu's items take its place and its title is dropped, whereas the library's
            // view shows that title as a subheader.
            if (item.hasSubMenu()) {
                addItems(item.getSubMenu());
            } else if (item.isVisible()) {
                items.add(item);
            }
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int max = Math.round(280 * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY && MeasureSpec.getSize(widthSpec) > max) {
            widthSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
