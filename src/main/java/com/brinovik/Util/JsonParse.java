/*
 * Fetches search suggestions for a text query and turns the JSON reply into SuggestGetSet items.
 * The query is URL-encoded and sent to the search endpoint on Constant.BaseUrln with a blocking
 * read on the calling thread. Only the first line of the reply is parsed. Each non-null entry with
 * an nid becomes an item with title, id, price and, when it has a category, a thumbnail. Any
 * failure is printed and the items gathered so far are returned.
 */
package com.brinovik.Util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParse {
    public JsonParse() {
    }

    public List<SuggestGetSet> getParseJsonWCF(String sName) {
        List<SuggestGetSet> ListData = new ArrayList<>();
        SuggestGetSet Ssuggest;
        try {
            sName = URLEncoder.encode(sName, "UTF-8");
            URL url = new URL(Constant.BaseUrln+"webs-search?search_title=" + sName);

            URLConnection connection;
            connection = url.openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // The whole JSON array must arrive on one line; anything after the first line is
            // ignored.
            String line = reader.readLine();
            reader.close();
            JSONArray jsonarr;
            Log.v("aaaaaaaaaa", String.valueOf(url));
            Log.v("cccccc", line);
            // A reply without "title" anywhere is treated as no results, giving an empty list.
            if (line.contains("title")) {
                jsonarr = new JSONArray(line);
                for (int i = 0; i < jsonarr.length(); i++) {
                    Ssuggest = new SuggestGetSet();
                    if (!Objects.equals(new JSONArray(line).getString(i), "null")) {
                        JSONObject json_data = new JSONArray(line).getJSONObject(i);
                        if (!json_data.get("nid").toString().contains("null")) {
                            Ssuggest.setTitle(json_data.getString("title"));
                            // The nid must be a JSON string, because the cast fails otherwise and
                            // the outer catch ends the loop.
                            Ssuggest.setNid(Long.parseLong((String) json_data.get("nid")));
                            double Amount = Double.parseDouble(json_data.getString("price"));
                            // Always two decimals with a dot, for example a price of 12.5 becomes
                            // "12.50".
                            Ssuggest.setPrice(String.format(Locale.US, "%.2f", new BigDecimal(Amount)));
                            if (!json_data.getString("category").contains("null")) {
                                JSONArray thumbImages = json_data.optJSONArray("thumb_images");
                                // Only the first thumbnail is used, with spaces escaped as %20 so
                                // the path can be used in a URL.
                                Ssuggest.setThumb_Images(thumbImages.getString(0).replace(" ", "%20"));
                                Ssuggest.setImagePath1(thumbImages.getString(0).replace(" ", "%20"));
                                Log.v("Rtitle", json_data.getString("title"));
                            }
                            ListData.add(Ssuggest);
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ListData;
    }
}
