/*
 * Gives every dialog built here the same window setup. Each public method passes one layout id to
 * create, which builds and sizes the dialog; all but three go through createAndShow, which adds
 * the show call. The class holds no state, so one instance serves any number of calls and each
 * call returns a new Dialog. Callers look up views in the returned dialog, and nothing here
 * dismisses it.
 */
package Support_Class;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import norlania.explore.counter.counter_exp.R;

/**
 * Dialog factory. Each method inflates the layout named after it (in lower case) into a
 * title-less dialog as wide as the screen. Most methods show the dialog before returning;
 * dialog_Digit_authorization, new_add_to_confirm and cs_add_to_confirm return it unshown,
 * because their callers show it themselves.
 */
public class Dialog_class {

    public Dialog_class() {
    }

    /**
     * requestWindowFeature has to run before setContentView, because Android throws if a window
     * feature is requested after content has been added. These two steps cannot be swapped.
     */
    private Dialog create(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Replaces the dialog's default width: MATCH_PARENT spans the screen width, and
        // WRAP_CONTENT lets the height follow the inflated layout.
        Window window = dialog.getWindow();
        // getWindow can return null, so sizing is skipped rather than throwing. The dialog is
        // still returned, at its default width.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Returned unshown. createAndShow and the three caller-shown factories differ only in what
        // happens after this point.
        return dialog;
    }

    /**
     * show needs a window token, so with an application context or a finished activity this call
     * throws instead of returning.
     */
    private Dialog createAndShow(Context context, int layout) {
        Dialog dialog = create(context, layout);
        dialog.show();
        return dialog;
    }

    /**
     * Adding a dialog takes a layout file and one method like this. Calling create instead of
     * createAndShow leaves the show call to the caller.
     */
    public Dialog authorisation(Context context) {
        return createAndShow(context, R.layout.authorisation);
    }

    public Dialog authorisation_new(Context context) {
        return createAndShow(context, R.layout.authorisation_new);
    }

    public Dialog authorisation_code(Context context) {
        return createAndShow(context, R.layout.authorisation_code);
    }

    public Dialog authorisation_code_new(Context context) {
        return createAndShow(context, R.layout.authorisation_code_new);
    }

    public Dialog authorisation_counter(Context context) {
        return createAndShow(context, R.layout.authorisation_counter);
    }

    public Dialog authorisation_kot(Context context) {
        return createAndShow(context, R.layout.authorisation_kot);
    }

    public Dialog chair_insert(Context context) {
        return createAndShow(context, R.layout.chair_insert);
    }

    public Dialog change_table(Context context) {
        return createAndShow(context, R.layout.change_table);
    }

    public Dialog checkloyality(Context context) {
        return createAndShow(context, R.layout.checkloyality);
    }

    public Dialog loyalitypopup(Context context) {
        return createAndShow(context, R.layout.loyalitypopup);
    }

    public Dialog comboAdd_to_confirm(Context context) {
        return createAndShow(context, R.layout.comboadd_to_confirm);
    }

    public Dialog compAuthPopup(Context context) {
        return createAndShow(context, R.layout.compauthpopup);
    }

    public Dialog dialog_Whatsapp(Context context) {
        return createAndShow(context, R.layout.dialog_whatsapp);
    }

    public Dialog dialog_three_buttons(Context context) {
        return createAndShow(context, R.layout.dialog_three_buttons);
    }

    public Dialog dialog_three_buttons_hold(Context context) {
        return createAndShow(context, R.layout.dialog_three_buttons_hold);
    }

    public Dialog discountonly_new(Context context) {
        return createAndShow(context, R.layout.discountonly_new);
    }

    public Dialog discountonly_new_counter(Context context) {
        return createAndShow(context, R.layout.discountonly_new_counter);
    }

    public Dialog editCart(Context context) {
        return createAndShow(context, R.layout.editcart);
    }

    public Dialog editCart_Counter(Context context) {
        return createAndShow(context, R.layout.editcart_counter);
    }

    public Dialog errorpopup(Context context) {
        return createAndShow(context, R.layout.errorpopup);
    }

    public Dialog getDayopen(Context context) {
        return createAndShow(context, R.layout.getdayopen);
    }

    public Dialog listview(Context context) {
        return createAndShow(context, R.layout.listview);
    }

    public Dialog listview_with_button(Context context) {
        return createAndShow(context, R.layout.listview_with_button);
    }

    public Dialog listview_with_button_counter(Context context) {
        return createAndShow(context, R.layout.listview_with_button_counter);
    }

    public Dialog popupwithlistandtwobuttons(Context context) {
        return createAndShow(context, R.layout.popupwithlistandtwobuttons);
    }

    public Dialog popupwithtwobuttons(Context context) {
        return createAndShow(context, R.layout.popupwithtwobuttons);
    }

    public Dialog popupwithtwobuttons_counter(Context context) {
        return createAndShow(context, R.layout.popupwithtwobuttons_counter);
    }

    public Dialog singlelistview(Context context) {
        return createAndShow(context, R.layout.singlelistview);
    }

    public Dialog twobuttons(Context context) {
        return createAndShow(context, R.layout.twobuttons);
    }

    public Dialog update_app(Context context) {
        return createAndShow(context, R.layout.update_app);
    }

    // Shown by the caller.

    public Dialog dialog_Digit_authorization(Context context) {
        // The caller can fill in views and listeners before calling show. If show is never called,
        // the dialog is built but never appears.
        return create(context, R.layout.dialog_digit_authorization);
    }

    public Dialog new_add_to_confirm(Context context) {
        return create(context, R.layout.new_add_to_confirm);
    }

    public Dialog cs_add_to_confirm(Context context) {
        return create(context, R.layout.cs_add_to_confirm);
    }
}
