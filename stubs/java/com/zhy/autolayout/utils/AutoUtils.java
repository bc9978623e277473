/*
 * Stand-in for com.zhy.autolayout.utils.AutoUtils (the AutoLayout library, which no package
 * registry serves), written from its callers: the list adapters call autoSize(itemView) on each
 * new row so that the row, drawn for a design screen, fits the device's width.
 *
 * The design screen is the one named in the manifest's <meta-data> design_width (in px); the
 * row's fixed sizes, margins, paddings and text sizes are scaled by the device width over it. A
 * manifest without design_width means the layouts are drawn for the device itself (in dp), and
 * sizes stay as laid out. A view is scaled once, however often a recycled row passes through.
 */
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

public class AutoUtils {

    private static final String KEY_DESIGN_WIDTH = "design_width";

    /** Views already scaled. */
    private static final Map<View, Boolean> sScaled = new WeakHashMap<View, Boolean>();

    /** Scales a view and everything in it from the design width to the device width. */
    public static void autoSize(View view) {
        float scale = scale(view.getContext());
        if (scale != 1f) {
            scaleTree(view, scale);
        }
    }

    private static float scale(Context context) {
        int designWidth = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidth = meta.getInt(KEY_DESIGN_WIDTH, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            designWidth = 0;
        }
        // Without design_width the stub leaves sizes alone; the library's config throws when
        // design_width or design_height is missing.
        if (designWidth <= 0) {
            return 1f;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Every value uses this one ratio of the shorter screen side to design_width (1080/720 =
        // 1.5); the library scales vertical values by screen height over design_height.
        return Math.min(dm.widthPixels, dm.heightPixels) / (float) designWidth;
    }

    private static void scaleTree(View view, float scale) {
        if (!sScaled.containsKey(view)) {
            sScaled.put(view, Boolean.TRUE);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                if (lp.width > 0) {
                    lp.width = Math.round(lp.width * scale);
                }
                if (lp.height > 0) {
                    lp.height = Math.round(lp.height * scale);
                }
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    mlp.leftMargin = Math.round(mlp.leftMargin * scale);
                    mlp.topMargin = Math.round(mlp.topMargin * scale);
                    mlp.rightMargin = Math.round(mlp.rightMargin * scale);
                    mlp.bottomMargin = Math.round(mlp.bottomMargin * scale);
                }
                view.setLayoutParams(lp);
            }
            view.setPadding(Math.round(view.getPaddingLeft() * scale),
                    Math.round(view.getPaddingTop() * scale),
                    Math.round(view.getPaddingRight() * scale),
                    Math.round(view.getPaddingBottom() * scale));
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleTree(group.getChildAt(i), scale);
            }
        }
    }
}
