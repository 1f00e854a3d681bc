/*
 * Shows the same address rows as the shipping list, but for the billing address. getView binds
 * each map of string fields into an addresslist row and marks the row whose id matches the stored
 * billing id. It stores that row's country id and postal code in PrefernceSettings. A row click
 * stores the row's id as the billing id, copies the current shipping id into Constant.payment, and
 * updates country and postal code. It then calls notifyDataSetChanged so the radios are redrawn.
 * Street, city, state and phone are not written here.
 */
package com.brinovik.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.PrefernceSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressAdaptership extends ArrayAdapter {

    private Context context;
    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    Boolean radiobutton;
    /**
     * Selected row index, recomputed from the stored billing id on each getView, so a click's
     * value lasts only while the billing id names the same row.
     */
    private int mSelectedPosition;

    public AddressAdaptership(Context context, int resource, ArrayList<HashMap<String, String>> objects, boolean Radio) {
        super(context, resource, objects);
        this.context = context;
        this.data = objects;
        this.radiobutton = Radio;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View rowView, @NonNull ViewGroup parent) {
        // The holder is not kept with the row, so the lookups below run anew on each call.
        final ViewHolder holder = new ViewHolder();
        View v = rowView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.addresslist, null, false);
        }
        final HashMap<String, String> rowItem = data.get(position);
        holder.txt_id = (TextView) v.findViewById(R.id.txt_id);
        holder.txt_firstname = (TextView) v.findViewById(R.id.txt_first);
        holder.txt_lastname = (TextView) v.findViewById(R.id.txt_last);
        holder.txt_address1 = (TextView) v.findViewById(R.id.txt_address1);
        holder.txt_address2 = (TextView) v.findViewById(R.id.txt_address2);
        holder.txt_address3 = (TextView) v.findViewById(R.id.txt_address3);
        holder.txt_cityname = (TextView) v.findViewById(R.id.txt_city);
        holder.txt_codeno = (TextView) v.findViewById(R.id.txt_code);
        holder.country = (TextView) v.findViewById(R.id.country);
        holder.radio = (RadioButton) v.findViewById(R.id.radio0);
        holder.txt_id.setText(rowItem.get("aid"));
        holder.txt_firstname.setText(rowItem.get("first_name"));
        holder.txt_lastname.setText(rowItem.get("last_name"));
        holder.txt_address1.setText(rowItem.get("street1"));
        holder.txt_address2.setText(rowItem.get("street2"));
        holder.txt_address3.setText(", " + rowItem.get("zone_name") + " - ");
        holder.txt_cityname.setText(rowItem.get("city"));
        holder.txt_codeno.setText(rowItem.get("postal_code"));
        // The country field shows the raw country_id value, which is later read back from the view
        // as the stored country.
        holder.country.setText(rowItem.get("country_id"));
        // The row whose trimmed aid equals the stored billing id, ignoring case, is selected,
        // whichever row is drawn first. With no match the default 0 selects the first row.
        String billingId = PrefernceSettings.getBILLING();
        // Trimmed so surrounding spaces in country_id are not stored by the draw path.
        String countryId = holder.country.getText().toString().trim();
        // As in the shipping list, rows without "aid" throw here, and the last matching row wins.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).get("aid").trim().equalsIgnoreCase(billingId)) {
                mSelectedPosition = i;
            }
        }
        if (radiobutton) {
            holder.radio.setVisibility(View.VISIBLE);
        } else {
            holder.radio.setVisibility(View.GONE);
        }
        Log.v("gift0", mSelectedPosition + "," + position);
        // Only the selected row writes to the settings, and it does so on every redraw; the other
        // rows only clear their radio.
        if (position == mSelectedPosition) {
            holder.radio.setChecked(true);
            PrefernceSettings.setCountrynew(countryId);
            Log.v("gift0", countryId + "  " + holder.txt_codeno.getText().toString());
            PrefernceSettings.setPincode(holder.txt_codeno.getText().toString());
        } else {
            holder.radio.setChecked(false);
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedPosition = position;
                PrefernceSettings.setBILLING(holder.txt_id.getText().toString());
                // Constant.payment takes the shipping id stored at the time of the last billing
                // click.
                Constant.payment = PrefernceSettings.getSHIPPING();
                // Stored from the view text untrimmed, whereas the draw path stores the trimmed
                // country id.
                PrefernceSettings.setCountrynew(holder.country.getText() + "");
                Log.v("newcc", holder.country.getText() + "");
                PrefernceSettings.setPincode(holder.txt_codeno.getText().toString());
                // The redraw makes the newly selected row write country and postal code again
                // through the draw path.
                notifyDataSetChanged();
            }
        });

        // A single address becomes the billing id on each draw, with no click needed.
        if (data.size() == 1) {
            PrefernceSettings.setBILLING(holder.txt_id.getText().toString());
        }
        return v;
    }

    /**
     * View references for one row, including the country field the shipping list lacks.
     */
    static class ViewHolder {
        TextView txt_id;
        TextView txt_firstname;
        TextView txt_lastname;
        TextView txt_address1;
        TextView txt_address2;
        TextView txt_address3;
        TextView txt_cityname;
        TextView txt_codeno;
        TextView country;
        RadioButton radio;
    }
}
