package Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import norlania.explore.counter.counter_exp.R;

/**
 * Page 2 of Settelment: settles the bill chosen on page 0 (TableOrders.bill_number_selected,
 * total_amount_to_pay), authorised by the staff in Login.payment_login.
 */
public class BillSettelment extends Fragment {

    public BillSettelment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bill_settle, container, false);
    }
}
