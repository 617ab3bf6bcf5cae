// Stand-in for the maker's app framework (applib): the drawer toggle, darkening the action bar's
// background while the drawer is open.
package com.alvavex.svenbenny.applib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class DrawerToggle extends ActionBarDrawerToggle {
    private final ColorDrawable background;
    private int closedColor;

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImage, int open,
            int close, ColorDrawable background) {
        super(activity, drawerLayout, drawerImage, open, close);
        this.background = background;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        closedColor = background.getColor();
        background.setColor(darker(closedColor));
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (background.getColor() == darker(closedColor)) {
            background.setColor(closedColor);
        }
    }

    private static int darker(int color) {
        return Color.rgb(Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2);
    }
}
