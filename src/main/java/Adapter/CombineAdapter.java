/*
 * Turns a list of CheckBox_Combine items into rows, each with one checkbox labelled with the
 * item's table_number. Each item's aBoolean field holds the check state. getView sets the box from
 * it, taps on the box or its row flip it, and getBox collects every item whose flag is true.
 */
package Adapter;

import Items.CheckBox_Combine;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import norlania.explore.counter.counter_exp.R;

import java.util.ArrayList;
import java.util.List;

public class CombineAdapter extends BaseAdapter{
	List<CheckBox_Combine> mycombinedetails;
	Context context;
	LayoutInflater lInflater;

	public CombineAdapter(
			FragmentActivity fragmentActivity, int combine_bill_child_list,
			List<CheckBox_Combine> checkBox_combine) {
		this.context = fragmentActivity;
		this.mycombinedetails = checkBox_combine;
		lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mycombinedetails.size();
	}

	@Override
	public Object getItem(int position) {
		return mycombinedetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view==null){

			view = lInflater.inflate(R.layout.combine_bill_child_list, parent,false);

		}
		// Rows are recycled, so the box is set again from the item's flag on every call; otherwise
		// a reused row would show the previous item's check mark.
		final CheckBox_Combine p = getProduct(position);
		view.findViewById(R.id.textView4).setVisibility(View.GONE);
		final CheckBox cbBuy = (CheckBox) view.findViewById(R.id.checkBox);
		cbBuy.setText(p.table_number);
		cbBuy.setChecked(p.aBoolean);

		cbBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbBuy.setTag(position);
				// The checkbox has already toggled itself before this runs, so it is first reset
				// to the stored flag, then flag and box are flipped together. Example: with the
				// flag false, a tap checks the box, the box is reset to unchecked, and the else
				// branch sets the flag true and checks it.
				cbBuy.setChecked(p.aBoolean);
				if(cbBuy.isChecked()){
					p.aBoolean =false;
					cbBuy.setChecked(p.aBoolean);
				}else{
					p.aBoolean =true;
					cbBuy.setChecked(p.aBoolean);
				}
			}


		});

		LinearLayout check_linear = (LinearLayout)view.findViewById(R.id.check_linear);
		// A tap anywhere on the row's container runs the same flip as the checkbox, so either
		// target gives one toggle per tap.
		check_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbBuy.setTag(position);
				cbBuy.setChecked(p.aBoolean);
				if(cbBuy.isChecked()){
					p.aBoolean =false;
					cbBuy.setChecked(p.aBoolean);
				}else{
					p.aBoolean =true;
					cbBuy.setChecked(p.aBoolean);
				}
			}


		});


		return view;
	}

	CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			getProduct((Integer) buttonView.getTag()).aBoolean = isChecked;

		}
	};

	CheckBox_Combine getProduct(int position) {
		return ((CheckBox_Combine) getItem(position));
	}

	/**
	 * Returns a new list of the items whose flag is true, in adapter order; the list is empty when
	 * nothing is selected.
	 */
	public ArrayList<CheckBox_Combine> getBox() {
		ArrayList<CheckBox_Combine> box = new ArrayList<CheckBox_Combine>();
		for (CheckBox_Combine p : mycombinedetails) {
			if (p.aBoolean)
				box.add(p);
		}
		return box;
	}




}
