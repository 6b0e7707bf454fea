package Fragments;

import Support_Class.Check_Network;
import Support_Class.SettleForm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.Settelment;

/**
 * Page 2 of Settelment: settles the bill chosen on page 0 (TableOrders.bill_number_selected,
 * total_amount_to_pay) through the shared SettleForm, which sends the logged-in Login.staffid as
 * login_id. A settled bill returns the pager to page 0.
 */
public class BillSettelment extends Fragment {
    View rootView;
    SettleForm form;
    Check_Network checkInternet = new Check_Network();

    public BillSettelment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bill_settle, container, false);
        form = new SettleForm(getActivity(), rootView, new SettleForm.Settled() {
            @Override
            public void onSettled() {
                TableOrders.bill_number_selected = "";
                TableOrders.total_amount_to_pay = "";
                Settelment.viewPager.setCurrentItem(0);
            }
        });
        // Reached from page 0 the pager makes this page visible before its view exists.
        if (getUserVisibleHint()) {
            load();
        }
        return rootView;
    }

    /**
     * Like OrderDetails, this page loads when it becomes visible: the pager creates it before a
     * bill is chosen on page 0.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null && getView() != null) {
            load();
        }
    }

    private void load() {
        form.bill(TableOrders.bill_number_selected, TableOrders.total_amount_to_pay);
        if (TableOrders.bill_number_selected.equals("")) {
            Toast.makeText(getActivity(), R.string.select_bill, Toast.LENGTH_SHORT).show();
        } else if (checkInternet.isNetworkAvailable(getActivity())) {
            form.getPaymodes();
        } else {
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }
}
