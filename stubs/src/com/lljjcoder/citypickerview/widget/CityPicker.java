// Stand-in for com.lljjcoder.citypickerview.widget.CityPicker (city picker library): a dialog with
// three lists (province, city, district) read from city_stub.json on the class path, starting at the
// province, city and district it is given (the first entry where a name is not found). "确定" returns
// the chosen names through onSelected, "取消", back or a tap outside the panel calls onCancel.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CityPicker {

    private final Builder builder;
    private OnCityItemClickListener listener;

    private List<Region> regions;
    private int province;
    private int city;
    private int district;
    private ListView provinceList;
    private ListView cityList;
    private ListView districtList;

    private CityPicker(Builder builder) {
        this.builder = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        regions = readRegions();
        province = indexOf(regions, builder.province);
        city = indexOf(regions.get(province).children, builder.city);
        district = indexOf(cities().get(city).children, builder.district);

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancel();
            }
        });

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(builder.backgroundPop);
        root.setOnClickListener(v -> dialog.cancel());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        root.addView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * density);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(padding, 0, padding, 0);
        cancel.setOnClickListener(v -> dialog.cancel());
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextColor(Color.parseColor(builder.titleTextColor));
        title.setGravity(Gravity.CENTER);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setPadding(padding, 0, padding, 0);
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            select();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        panel.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));

        LinearLayout lists = new LinearLayout(context);
        provinceList = list(context, lists);
        cityList = list(context, lists);
        districtList = list(context, lists);
        if (builder.onlyShowProvinceAndCity) {
            districtList.setVisibility(View.GONE);
        }
        panel.addView(lists, ViewGroup.LayoutParams.MATCH_PARENT, (int) (240 * density));

        fill(provinceList, regions, province);
        fill(cityList, cities(), city);
        fill(districtList, cities().get(city).children, district);
        provinceList.setOnItemClickListener((parent, view, position, id) -> {
            province = position;
            city = 0;
            district = 0;
            fill(cityList, cities(), city);
            fill(districtList, cities().get(city).children, district);
        });
        cityList.setOnItemClickListener((parent, view, position, id) -> {
            city = position;
            district = 0;
            fill(districtList, cities().get(city).children, district);
        });
        districtList.setOnItemClickListener((parent, view, position, id) -> district = position);

        dialog.setContentView(root);
        dialog.show();
    }

    private void select() {
        if (listener == null) {
            return;
        }
        Region chosenProvince = regions.get(province);
        Region chosenCity = chosenProvince.children.get(city);
        // The library's callback receives four values (province, city, district and postal code),
        // with the district left blank when only province and city are shown. This stub passes
        // only the two names in that mode, and the three names otherwise. It never passes a postal
        // code, so citySelected holds two or three entries.
        if (builder.onlyShowProvinceAndCity) {
            listener.onSelected(chosenProvince.name, chosenCity.name);
        } else {
            listener.onSelected(chosenProvince.name, chosenCity.name, chosenCity.children.get(district).name);
        }
    }

    private List<Region> cities() {
        return regions.get(province).children;
    }

    private static int indexOf(List<Region> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.equals(name)) {
                return i;
            }
        }
        return 0;
    }

    private static ListView list(Context context, LinearLayout parent) {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        parent.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return list;
    }

    /** Shows the names of regions in list, with the row at selected checked and scrolled to. */
    private void fill(ListView list, List<Region> regions, int selected) {
        List<String> names = new ArrayList<>();
        for (Region region : regions) {
            names.add(region.name);
        }
        list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_activated_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(builder.textSize);
                view.setTextColor(builder.textColor);
                return view;
            }
        });
        list.setItemChecked(selected, true);
        list.setSelection(selected);
    }

    private static List<Region> readRegions() {
        try (InputStream in = CityPicker.class.getClassLoader().getResourceAsStream("city_stub.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray provinces = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            List<Region> result = new ArrayList<>();
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject provinceJson = provinces.getJSONObject(i);
                Region province = new Region(provinceJson.getString("name"));
                JSONArray cities = provinceJson.getJSONArray("cities");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject cityJson = cities.getJSONObject(j);
                    Region city = new Region(cityJson.getString("name"));
                    JSONArray districts = cityJson.getJSONArray("districts");
                    for (int k = 0; k < districts.length(); k++) {
                        city.children.add(new Region(districts.getString(k)));
                    }
                    province.children.add(city);
                }
                result.add(province);
            }
            return result;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("city_stub.json cannot be read", e);
        }
    }

    private static final class Region {
        final String name;
        final List<Region> children = new ArrayList<>();

        Region(String name) {
            this.name = name;
        }
    }

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private String title = "选择地区";
        private int backgroundPop = 0xa0000000;
        private String titleTextColor = "#000000";
        private int textColor = Color.BLACK;
        private String province = "";
        private String city = "";
        private String district = "";
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        /** In sp, for the list rows. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** Colour of the screen area around the panel. */
        public Builder backgroundPop(int backgroundPop) {
            this.backgroundPop = backgroundPop;
            return this;
        }

        public Builder titleTextColor(String titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        /** Accepted for the callers; plain lists do not wrap around. */
        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        /** Accepted for the callers; plain lists do not wrap around. */
        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean onlyShowProvinceAndCity) {
            this.onlyShowProvinceAndCity = onlyShowProvinceAndCity;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
