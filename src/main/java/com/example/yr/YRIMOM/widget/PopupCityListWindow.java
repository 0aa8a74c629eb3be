/*
 * Shows four NumberPicker columns filled from a JSON tree in the app's assets. Each column lists
 * the children of the entry chosen in the column before it. Turning a column refills every column
 * after it, each reset to its first entry. The sure button closes the popup and passes the four
 * shown names to the listener.
 */
package com.example.yr.YRIMOM.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import kankan.wheel.widget.WheelCityListener;

/**
 * A popup with dependent columns province, city, district and town, from assets/city.json; its
 * sure button hands the chosen place to the listener.
 */
public class PopupCityListWindow extends PopupWindow {

    /**
     * Column i holds an index into the list that entries(i) builds from the values of columns 0 to
     * i-1.
     */
    private final NumberPicker[] columns = new NumberPicker[4];
    private JSONArray provinces;

    public PopupCityListWindow(Activity activity, final WheelCityListener listener) {
        super(activity);
        try (InputStream in = activity.getAssets().open("city.json")) {
            // The whole asset is read with one read call into an array sized by available(), then
            // parsed as UTF-8 text.
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            provinces = new JSONArray(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            // A missing or unparsable file stops construction, because no column could be filled.
            throw new IllegalStateException("city.json", e);
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout row = new LinearLayout(activity);
        for (int i = 0; i < columns.length; i++) {
            final int level = i;
            columns[i] = new NumberPicker(activity);
            columns[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                    // Only the levels after the changed one are refilled. For the last column,
                    // fill(4) does nothing, because its loop starts past the end.
                    fill(level + 1);
                }
            });
            row.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        Button sure = new Button(activity);
        sure.setId(android.R.id.button1);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                listener.setResult(chosen(0), chosen(1), chosen(2), chosen(3));
            }
        });
        root.addView(sure);
        // All four columns are filled before the popup can be shown, so chosen() finds displayed
        // values to index.
        fill(0);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private String chosen(int level) {
        // The picker value indexes the displayed names directly; this works because fill sets the
        // minimum to 0 and the maximum to the last name index.
        return columns[level].getDisplayedValues()[columns[level].getValue()];
    }

    /** The entries of a column under the choices of the columns before it. */
    private JSONArray entries(int level) {
        try {
            JSONArray list = provinces;
            String[] keys = {"city", "area", "town"};
            // Walks down the tree one level per column. For level 2, with column 0 at 3 and column
            // 1 at 1, it takes the city list of province 3 and then the area list of city 1.
            for (int i = 0; i < level; i++) list = list.getJSONObject(columns[i].getValue()).getJSONArray(keys[i]);
            return list;
        } catch (JSONException e) {
            throw new IllegalStateException("city.json", e);
        }
    }

    /** Fills the column at this level and those after it, each at its first entry. */
    private void fill(int level) {
        for (int i = level; i < columns.length; i++) {
            JSONArray list = entries(i);
            String[] names = new String[list.length()];
            for (int j = 0; j < names.length; j++) {
                Object entry = list.opt(j);
                // An entry is either a plain string, which is shown as it is, or an object whose
                // name field is shown.
                names[j] = entry instanceof String ? (String) entry : list.optJSONObject(j).optString("name");
            }
            // Clearing the old names first keeps the picker from indexing an older, shorter array
            // while its range changes.
            columns[i].setDisplayedValues(null);
            columns[i].setMinValue(0);
            columns[i].setMaxValue(names.length - 1);
            columns[i].setDisplayedValues(names);
            // Each refilled column starts at 0, and the next pass of the loop reads that value
            // through entries().
            columns[i].setValue(0);
        }
    }
}
