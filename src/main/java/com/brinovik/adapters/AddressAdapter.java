/*
 * Shows saved addresses, each a map of string fields, as rows of the addresslist layout with an
 * optional radio button, and keeps the chosen shipping address in PrefernceSettings. getView binds
 * a row and works out the selected row from the stored shipping id. It then copies that row's
 * country, postal code, street, city, state and phone into the settings. A row click stores that
 * row's id and fields and calls notifyDataSetChanged, so every visible row is drawn again and the
 * radio moves to the clicked row.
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
import com.brinovik.Util.PrefernceSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressAdapter extends ArrayAdapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's list itself, so rows the caller adds to that
     * list appear once the adapter is notified.
     */
    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    /**
     * Set once by the constructor; decides whether each row's radio button is visible or gone.
     */
    Boolean radiobutton;
    /**
     * Index of the selected row; getView recomputes it from the stored shipping id on each call,
     * and a click sets it before the redraw.
     */
    private int mSelectedPosition;

    public AddressAdapter(Context context, int resource, ArrayList<HashMap<String, String>> objects, boolean Radio) {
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
        // The id is the position itself, e.g. the third row has id 2.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View rowView, @NonNull ViewGroup parent) {
        // A new holder is filled on every call and is not kept with the row, so recycled rows also
        // run the view lookups again.
        final ViewHolder holder = new ViewHolder();
        View v = rowView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the list does not supply layout parameters for the
            // row's root.
            v = vi.inflate(R.layout.addresslist, null, false);
        }
        final HashMap<String, String> rowItem = data.get(position);

        Log.v("rr", rowItem.toString());

        holder.txt_id = (TextView) v.findViewById(R.id.txt_id);
        holder.txt_firstname = (TextView) v.findViewById(R.id.txt_first);
        holder.txt_lastname = (TextView) v.findViewById(R.id.txt_last);
        holder.txt_address1 = (TextView) v.findViewById(R.id.txt_address1);
        holder.txt_address2 = (TextView) v.findViewById(R.id.txt_address2);
        holder.txt_address3 = (TextView) v.findViewById(R.id.txt_address3);
        holder.txt_cityname = (TextView) v.findViewById(R.id.txt_city);
        holder.txt_codeno = (TextView) v.findViewById(R.id.txt_code);
        holder.radio = (RadioButton) v.findViewById(R.id.radio0);

        holder.txt_id.setText(rowItem.get("aid"));
        holder.txt_firstname.setText(rowItem.get("first_name"));
        holder.txt_lastname.setText(rowItem.get("last_name"));
        holder.txt_address1.setText(rowItem.get("street1"));
        holder.txt_address2.setText(rowItem.get("street2"));
        // The zone is wrapped as a separator, e.g. zone_name "Kerala" shows ", Kerala - ".
        holder.txt_address3.setText(", " + rowItem.get("zone_name") + " - ");
        holder.txt_cityname.setText(rowItem.get("city"));
        holder.txt_codeno.setText(rowItem.get("postal_code"));

        // The row whose trimmed aid equals the stored shipping id, ignoring case, is selected,
        // whichever row is drawn first. mSelectedPosition is only ever set, never cleared. With no
        // match it keeps its default 0, so the first row counts as selected.
        String shippingId = PrefernceSettings.getSHIPPING();
        String rowId = holder.txt_id.getText().toString().trim();

        // Each row must hold an "aid" key, because a missing one makes trim() throw. When several
        // rows match, the last one wins, since later indexes overwrite earlier ones.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).get("aid").trim().equalsIgnoreCase(shippingId)) {
                mSelectedPosition = i;
            }
        }
        if (radiobutton) {
            holder.radio.setVisibility(View.VISIBLE);
        } else {
            holder.radio.setVisibility(View.GONE);
        }
        // Drawing the selected row writes its fields to the settings, so the stored address
        // follows the selection even without a click; it is rewritten each time that row is drawn.
        if (position == mSelectedPosition) {

            Log.v("shipp", shippingId + "," + rowId + rowItem.get("country") + rowItem.get("phone"));
            PrefernceSettings.setCountrynew(rowItem.get("country"));
            PrefernceSettings.setPincode(holder.txt_codeno.getText().toString());
            // The two street lines are joined with one space, e.g. "12 Main St" and "Block B" give
            // "12 Main St Block B".
            PrefernceSettings.setAddress(holder.txt_address1.getText().toString() + " " + holder.txt_address2.getText().toString());
            PrefernceSettings.setCity(holder.txt_cityname.getText().toString());
            PrefernceSettings.setSTATE(rowItem.get("zone_name"));
            PrefernceSettings.setPhonenumber(rowItem.get("phone"));

            holder.radio.setChecked(true);
        } else {
            holder.radio.setChecked(false);
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next getView recomputes mSelectedPosition from the shipping id stored just
                // below, which names this same row, so the click and the redraw agree.
                mSelectedPosition = position;
                PrefernceSettings.setSHIPPING(holder.txt_id.getText().toString());
                // Marks that an address has been chosen; the same fields as in the draw path
                // follow.
                PrefernceSettings.setISAddressSaved("1");
                PrefernceSettings.setCountrynew(rowItem.get("country"));
                PrefernceSettings.setPincode(holder.txt_codeno.getText().toString());
                PrefernceSettings.setAddress(holder.txt_address1.getText().toString() + " " + holder.txt_address2.getText().toString());
                PrefernceSettings.setCity(holder.txt_cityname.getText().toString());
                PrefernceSettings.setSTATE(rowItem.get("zone_name"));
                PrefernceSettings.setPhonenumber(rowItem.get("phone"));
                // Redraws every visible row so the radio buttons and stored fields match the new
                // selection.
                notifyDataSetChanged();
            }
        });

        // With exactly one address, its id becomes the shipping id on every draw, so a single
        // address counts as chosen without a click.
        if (data.size() == 1) {
            PrefernceSettings.setSHIPPING(holder.txt_id.getText().toString());
        }
        return v;
    }

    /**
     * References to one row's views, set directly by getView on each binding.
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
        RadioButton radio;
    }
}
