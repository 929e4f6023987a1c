/*
 * Feeds a spinner from a list of RowItem values, drawing each drop-down row from its own layout
 * with the item's title on a fixed background color.
 */
package ma.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ma.bean.RowItem;
import ma.myvizitator.R;

public class PurposeCustomSpinnerAdapter extends ArrayAdapter<RowItem> {

    private final LayoutInflater inflator;

    public PurposeCustomSpinnerAdapter(Activity context, int resouceId, int textviewId, List<RowItem> list) {
        super(context, resouceId, textviewId, list);
        inflator = context.getLayoutInflater();
    }

    /**
     * Only the open list uses this layout; the closed spinner keeps ArrayAdapter's own view from
     * resouceId and textviewId, which shows each item's toString().
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a missing one is inflated.
        if (null == convertView) {
            convertView = inflator.inflate(R.layout.purpose_spinner_item_layout, parent, false);
        }

        convertView.setBackgroundColor(getContext().getResources().getColor(R.color.colorBackGround));
        final RowItem rowItem = getItem(position);

        TextView txtTitle = (TextView) convertView.findViewById(R.id.tv_title);
        txtTitle.setText(rowItem.getTitle());

        return convertView;
    }
}
