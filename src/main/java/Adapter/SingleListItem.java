/*
 * Shows each SingleItem's trimmed name in a category_item row. It keeps a ViewHolder in the row's
 * tag, so findViewById runs only when a row is first inflated. getCount and getItem read the list
 * given to the constructor directly.
 */
package Adapter;

import Items.SingleItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import norlania.explore.counter.counter_exp.R;

import java.util.ArrayList;
import java.util.List;

public class SingleListItem extends BaseAdapter {

    private List<SingleItem> myorderdertails;
    private LayoutInflater mInflator;
    private ArrayList<SingleItem> arraylist;

    Context context1;

    public SingleListItem(Context item_Page, int categoryItem, List<SingleItem> singleItem) {
        this.myorderdertails = singleItem;
        this.mInflator = LayoutInflater.from(item_Page);
        this.arraylist = new ArrayList<SingleItem>();
        this.arraylist.addAll(singleItem);
        this.context1 = item_Page;

    }

    @Override
    public int getCount() {
        return myorderdertails.size();
    }

    @Override
    public SingleItem getItem(int position) {
        return myorderdertails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        try {
            // A null convertview means there is no row to recycle, so one is inflated, its
            // TextView is cached in a new holder, and the holder is attached as the tag; otherwise
            // the holder is taken from the tag.
            if (convertview == null) {
                viewHolder = new ViewHolder();

                convertview = mInflator.inflate(R.layout.category_item, null);

                viewHolder.occ_name = (TextView) convertview
                        .findViewById(R.id.textView1);
                convertview.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertview.getTag();
            }
            viewHolder.occ_name
                    .setText(myorderdertails.get(position).getName().trim());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertview;
    }

    /**
     * Holds only the holder from the most recent getView call; each call sets it before use.
     */
    ViewHolder viewHolder;
    public class ViewHolder {
        TextView occ_name;
    }

}
