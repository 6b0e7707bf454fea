package norlania.explore.counter.counter_exp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Settles the counter bill in the "billno" extra, then returns to Counter_Sales. */
public class Counter_Settle extends AppCompatActivity {
    String billno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_settle);
        billno = getIntent().getStringExtra("billno");
    }
}
