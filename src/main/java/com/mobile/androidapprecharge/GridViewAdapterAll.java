/*
 * Shows service tiles in a RecyclerView grid, filters them by title text, and sends a tile tap to
 * the matching screen or dialog. Each bound tile gets click listeners that check the "MyPrefs"
 * SharedPreferences for a login and a KYC flag before calling clickfn. clickfn compares the title
 * with fixed strings to pick the target. The filter searches a copy of the first list, taken in
 * the constructor, and writes matches back into the list that was passed in, so the caller's list
 * object is emptied and refilled. The Context must be an Activity, because the constructor,
 * binding and every dialog cast it to one.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is also declared as an AdapterView item listener, but row taps are handled by
 * per-view listeners set in onBindViewHolder.
 */
public class GridViewAdapterAll extends RecyclerView.Adapter<GridViewAdapterAll.ExampleViewHolder> implements Filterable, AdapterView.OnItemClickListener {
    /**
     * This is the list being displayed, held by reference, not copied. publishResults clears and
     * refills this same object, and getItemCount reads its size.
     */
    private List<GridItem> exampleList;
    /**
     * Read only by showCustomDialogAmenities, which hands it to a nested adapter of the same
     * class.
     */
    private List<GridItem> exampleListTotal;
    /**
     * This is a snapshot of exampleList at construction, and the filter always searches it. Items
     * added to exampleList later are not found by a search and are dropped when results are
     * published.
     */
    private List<GridItem> exampleListFull;
    private Context mContext;
    /**
     * Both preference handles are fetched again on every bind. They are not set here at
     * construction.
     */
    SharedPreferences SharedPrefs2;
    SharedPreferences SharedPrefs;
    /**
     * publishResults hides this bar, so it must be assigned before any filter result arrives. The
     * constructor does that.
     */
    ProgressBar mProgressBar;
    /**
     * alertDialog is set only by showCustomDialogAmenities and alertDialog3 only by the KYC
     * dialog. The other two dialogs keep their own local variables.
     */
    AlertDialog alertDialog, alertDialog3;
    /**
     * The fragment's callLogin is the fallback for every tile tap made while no "Username" is
     * stored.
     */
    HomeFragment myFragmentNew ;

    /**
     * context must be an Activity, or the cast below throws ClassCastException when the adapter is
     * built.
     */
    GridViewAdapterAll(Context context, List<GridItem> exampleList,List<GridItem> exampleListTotal, HomeFragment homeFragment){
        this.exampleList = exampleList;
        this.exampleListTotal = exampleListTotal;
        // The copy freezes the starting contents for filtering. Without it, publishResults
        // clearing exampleList would also empty the search source.
        exampleListFull = new ArrayList<>(exampleList);
        mContext = context;
        myFragmentNew = homeFragment;
        // findViewById searches the Activity's whole view tree, so the bar belongs to the host
        // screen, not to a row.
        mProgressBar =(ProgressBar) ((Activity) mContext).findViewById(R.id.progressBar);
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the row's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout7,parent,false);
        return new ExampleViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {
        // mContext must be an Activity or this cast throws. The progress bar is looked up here
        // again, as in the constructor, so the filter can hide it before any row is bound.
        mProgressBar =(ProgressBar) ((Activity) mContext).findViewById(R.id.progressBar);
        // "MyPrefs" holds the "Username" and "KycStatus" keys that the click listeners below read.
        SharedPrefs = mContext.getSharedPreferences(
                "MyPrefs", Context.MODE_PRIVATE);
        SharedPrefs2 = mContext.getSharedPreferences(
                "MyPrefs2", Context.MODE_PRIVATE);
        // currentItem and holder are final so the anonymous listeners can capture them. Each bind
        // replaces the listeners, so a recycled holder never keeps a stale item.
        final GridItem currentItem = exampleList.get(position);

        // Titles may hold markup, so they go through Html.fromHtml.
        holder.amenitiesName.setText(Html.fromHtml(currentItem.getTitle().trim()));
        // The image comes from the resource id stored in the item, not from a URL.
        holder.amenitiesImage.setImageResource(currentItem.getOpimage());
        // The "More" tile matches case-insensitively after trimming. It hides the normal name and
        // icon and shows the big tile, whose click opens the full service list. A recycled holder
        // may have shown it, so every other tile shows its name and icon again.
        if("More".equalsIgnoreCase(currentItem.getTitle().trim())) {
            holder.amenitiesName.setVisibility(View.GONE);
            holder.amenitiesImage.setVisibility(View.GONE);

            holder.tvTitleBig.setVisibility(View.VISIBLE);
        } else {
            holder.amenitiesName.setVisibility(View.VISIBLE);
            holder.amenitiesImage.setVisibility(View.VISIBLE);
            holder.tvTitleBig.setVisibility(View.GONE);
        }

        // The name and icon listeners do the same thing. A tap on either one goes through the same
        // login and KYC gate.
        holder.amenitiesName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the presence of the key counts as logged in. Its value is not checked.
                if (SharedPrefs.contains("Username")){
                    final String kycStatus = SharedPrefs.getString(
                            "KycStatus", null);
                    // The comparison ignores case, so "YES" passes. A missing key returns null,
                    // which equalsIgnoreCase treats as no match, so the KYC prompt shows.
                    if ("yes".equalsIgnoreCase(kycStatus)) {
                        clickfn(currentItem, holder);
                    }else{
                        showCustomDialogKyc();
                    }
                } else {
                    // When no user is stored, the fragment handles login, and the tile's action is
                    // not run.
                    myFragmentNew.callLogin();
                }
            }
        });
        holder.amenitiesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefs.contains("Username")){
                    final String kycStatus = SharedPrefs.getString(
                            "KycStatus", null);
                    if ("yes".equalsIgnoreCase(kycStatus)) {
                        clickfn(currentItem, holder);
                    }else{
                        showCustomDialogKyc();
                    }
                } else {
                    myFragmentNew.callLogin();
                }
            }
        });
        // The "More" tile checks only for a login, never for KYC. Without a login it falls back to
        // the fragment the same way.
        holder.tvTitleBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefs.contains("Username")){
                    // The full service list opens directly, with no extras.
                    Intent intObj = new Intent(mContext, ActivityServices.class);
                    mContext.startActivity(intObj);
                }else{
                    myFragmentNew.callLogin();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // This count follows the filtered list, so it shrinks after a narrowing search and grows
        // back on an empty one.
        return exampleList.size();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public Filter getFilter() {
        // The same Filter instance is returned on every call.
        return exampleFilter;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread. Only
     * publishResults touches exampleList and the views.
     */
    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<GridItem> filteredList = new ArrayList<>();

            // A null or empty constraint restores every item from the snapshot, in its original
            // order.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                      // The constraint is trimmed but the titles are not. " Gas " becomes "gas"
                      // and matches "Piped Gas". A constraint of only spaces trims to "", and
                      // contains("") is true for every title, so all items come back.
                      String filterPattern = constraint.toString().toLowerCase().trim();

                for (GridItem item : exampleListFull) {
                    // This is a substring match with case ignored through toLowerCase. "card"
                    // matches both "Data Card" and "Credit Card". A null title throws here.
                    if (item.getTitle().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shared progress bar is hidden on every result, including a full restore.
            mProgressBar.setVisibility(View.GONE);
            // Clearing and refilling keeps the same list object, so any other holder of that
            // reference sees the filtered contents.
            exampleList.clear();
            exampleList.addAll((List) results.values);
            // A full refresh is used, so every visible row is rebound with new listeners.
            notifyDataSetChanged();
        }
    };

    /**
     * The holder keeps the three views of one row so binding does no repeated lookups. tvTitleBig
     * is the "More" tile's container.
     */
    class ExampleViewHolder extends RecyclerView.ViewHolder {


        TextView amenitiesName;
        LinearLayout tvTitleBig;
        ImageView amenitiesImage;
        ExampleViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in row_layout7, or the fields stay null and binding throws.
            amenitiesName = (TextView) itemView.findViewById(R.id.tvTitle);
            tvTitleBig = (LinearLayout) itemView.findViewById(R.id.tvTitleBig);
            amenitiesImage = (ImageView) itemView.findViewById(R.id.tvPhoto);

        }
    }

    /**
     * Matching is exact and case-sensitive on the untrimmed title, unlike the "More" check, and
     * the first branch that matches wins. Most branches open SelectOperator with
     * "rechargetypelang", a label from string resources, and "rechargetype", a fixed English key.
     * The holder parameter is not read.
     */
    public void clickfn(GridItem currentItem,ExampleViewHolder holder){
        // Each service accepts its English title or one of several alternative non-English titles,
        // so a row works whatever text it carries.
        if(currentItem.getTitle().equals("Add Money") || currentItem.getTitle().equals("પૈસા ઉમેરો") || currentItem.getTitle().equals("पैसे जोड़ें") || currentItem.getTitle().equals("पैसे जोडा") ){
            Intent intObj = new Intent(mContext, ActivityAddmoney.class);
            mContext.startActivity(intObj);
        }
        else  if(currentItem.getTitle().equals("Prepaid")){
            // Only the exact English "Prepaid" reaches this branch. No alternative title is
            // checked for it.
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.Prepaid));
            intObj.putExtra("rechargetype", "Prepaid");
            mContext.startActivity(intObj);
        }
        else  if(currentItem.getTitle().equals("DTH") || currentItem.getTitle().equals("ડીટીએચ રિચાર્જ") || currentItem.getTitle().equals("डीटीएच रिचार्ज") || currentItem.getTitle().equals("डीटीएच रिचार्ज")){
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.DTH));
            intObj.putExtra("rechargetype", "DTH");
            mContext.startActivity(intObj);
        }

        else  if(currentItem.getTitle().equals("Postpaid")){
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.Postpaid));
            intObj.putExtra("rechargetype", "Postpaid");
            mContext.startActivity(intObj);
        }
        else  if(currentItem.getTitle().equals("Data Card") || currentItem.getTitle().equals("ડેટાકાર્ડ") || currentItem.getTitle().equals("डेटा कार्ड") || currentItem.getTitle().equals("डेटाकार्ड")) {
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.DataCard));
            intObj.putExtra("rechargetype", "Data Card");
            mContext.startActivity(intObj);
        }
        else  if(currentItem.getTitle().equals("DTH Connection") || currentItem.getTitle().equals("ડીટીએચ કનેક્શન")|| currentItem.getTitle().equals("डीटीएच कनेक्शन")|| currentItem.getTitle().equals(">डीटीएच कनेक्शन")) {
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.DTHConnection));
            intObj.putExtra("rechargetype", "DTH Connection");
            mContext.startActivity(intObj);
        }
        else  if(currentItem.getTitle().equals("Electricity")) {
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.ElectricityBill));
            intObj.putExtra("rechargetype", "Electricity");
            mContext.startActivity(intObj);
        }
        else  if(currentItem.getTitle().equals("FASTag") || currentItem.getTitle().equals("ફાસટેગ") || currentItem.getTitle().equals("फासटैग") || currentItem.getTitle().equals("फासटॅग")) {
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.fastagname));
            intObj.putExtra("rechargetype", "FASTag");
            mContext.startActivity(intObj);
        }
        else  if(currentItem.getTitle().equals("Landline") || currentItem.getTitle().equals("લેન્ડલાઇન") || currentItem.getTitle().equals("लैंडलाइन") || currentItem.getTitle().equals("लँडलाईन")) {
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.Landline));
            intObj.putExtra("rechargetype", "Landline");
            mContext.startActivity(intObj);
        }
        else if(currentItem.getTitle().equals("Broadband")) {
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.Broadband));
            intObj.putExtra("rechargetype", "Broadband");
            mContext.startActivity(intObj);
        }else if(currentItem.getTitle().equals("Piped Gas")) {
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.PipedGas));
            intObj.putExtra("rechargetype", "Piped Gas");
            mContext.startActivity(intObj);
        }else if(currentItem.getTitle().equals("Book A Cylinder")) {
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.BookACylinder));
            intObj.putExtra("rechargetype", "Book A Cylinder");
            mContext.startActivity(intObj);
        }else if(currentItem.getTitle().equals("Insurance")) {
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.Insurance));
            intObj.putExtra("rechargetype", "Insurance");
            mContext.startActivity(intObj);
        }
        else  if(currentItem.getTitle().equals("Water") || currentItem.getTitle().equals("પાણી") || currentItem.getTitle().equals("पानी") || currentItem.getTitle().equals("पाणी")) {
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.Water));
            intObj.putExtra("rechargetype", "Water");
            mContext.startActivity(intObj);
        }
        else  if(currentItem.getTitle().equals("Loan Repayment") || currentItem.getTitle().equals("લોન ચુકવણી") || currentItem.getTitle().equals("ऋण भुगतान") || currentItem.getTitle().equals("कर्ज परतफेड")) {
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.LoanRepayment));
            // The key sent can differ from the title. A tap on "Loan Repayment" sends rechargetype
            // "Loan".
            intObj.putExtra("rechargetype", "Loan");
            mContext.startActivity(intObj);
        }
        else  if(currentItem.getTitle().equals("Credit Card") || currentItem.getTitle().equals("ક્રેડીટ કાર્ડ") || currentItem.getTitle().equals("क्रेडिट कार्ड") || currentItem.getTitle().equals("क्रेडीट कार्ड")) {

            // Credit Card and Google Play open their own screens with no extras.
            mContext.startActivity(new Intent(mContext, ActivityCreditCard.class));
        }
        else  if(currentItem.getTitle().equals("Google Play") || currentItem.getTitle().equals("ગૂગલ પ્લે") || currentItem.getTitle().equals("गूगल प्ले") || currentItem.getTitle().equals("गुगल प्ले")) {
            mContext.startActivity(new Intent(mContext, ActivityGooglePlay.class));
        }
        else  if(currentItem.getTitle().equals("Cable TV") || currentItem.getTitle().equals("કેબલ ટીવી") || currentItem.getTitle().equals("केबल टीवी") || currentItem.getTitle().equals("केबल टीव्ही")) {

            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.CableTV));
            intObj.putExtra("rechargetype", "Cable TV");
            mContext.startActivity(intObj);
        }

        else  if(currentItem.getTitle().equals("Municipal Tax") || currentItem.getTitle().equals("મ્યુનિસિપલ ટેક્સ") || currentItem.getTitle().equals("नगर कर") || currentItem.getTitle().equals("मनपा कर")) {
            Intent intObj = new Intent(mContext, SelectOperator.class);
            intObj.putExtra("rechargetypelang", mContext.getResources().getString(R.string.MunicipalTax));
            intObj.putExtra("rechargetype", "Municipal Tax");
            mContext.startActivity(intObj);
        }
        else  if(currentItem.getTitle().equals("Metro")) {
            Intent intObj = new Intent(mContext, SelectOperator.class);
            // Metro sends only "rechargetype", with no "rechargetypelang" extra.
            intObj.putExtra("rechargetype", "Metro");
            mContext.startActivity(intObj);
        }
        else  if(currentItem.getTitle().equals("Money transfer") || currentItem.getTitle().equals("મની ટ્રાન્સફર") || currentItem.getTitle().equals("मनी ट्रांसफर") || currentItem.getTitle().equals("पैसे हस्तांतरण")) {
            Intent intObj = new Intent(mContext, SendMoney.class);
            intObj.putExtra("rechargetype", "Insurance");
            mContext.startActivity(intObj);

        }else  if(currentItem.getTitle().equals("Subscription")) {
            // Subscription and Autopool open option dialogs instead of starting an activity.
            showCustomDialogCommSetting();
        }
        else  if(currentItem.getTitle().equals("Autopool")) {
            showCustomDialogautopool();
        }
        else{
            // Any title with no matching branch, including a case or spacing difference, ends up
            // here.
            Toast.makeText(mContext,"Coming soon",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The content view is passed to inflate only for layout params. attachToRoot is false, so the
     * dialog view is not added to the screen.
     */
    private void showCustomDialogCommSetting() {
        ViewGroup viewGroup = ( (Activity) mContext).findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window =  ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        final View dialogView = LayoutInflater.from( mContext ).inflate(R.layout.subsctipation_setting_dialog, viewGroup, false);
        final LinearLayout ll_Create_Package = dialogView.findViewById(R.id.ll_Create_Package);
        final LinearLayout ll_Set_Commission = dialogView.findViewById(R.id.ll_Set_Commission);
        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);
        builder.setView(dialogView);
        // This local dialog shadows the field, and the listeners below capture this local one, so
        // the field is never set here.
        AlertDialog  alertDialog = builder.create();
        alertDialog.show();
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        ll_Create_Package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option starts its screen and then dismisses the dialog, so returning to
                // this screen does not show the dialog again.
                mContext.startActivity(new Intent(mContext, UpgradeMembershipnew.class));
                alertDialog.dismiss();
            }
        });

        ll_Set_Commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ActivityPlanActivationreport.class));
                alertDialog.dismiss();
            }
        });
    }
    /**
     * This dialog has the same structure as the subscription dialog. Only the layout and the two
     * target reports differ.
     */
    private void showCustomDialogautopool() {
        ViewGroup viewGroup = ( (Activity) mContext).findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window =  ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        final View dialogView = LayoutInflater.from( mContext ).inflate(R.layout.autopool_setting_dialog, viewGroup, false);
        final LinearLayout ll_Create_Package = dialogView.findViewById(R.id.ll_Create_Package);
        final LinearLayout ll_Set_Commission = dialogView.findViewById(R.id.ll_Set_Commission);
        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);
        builder.setView(dialogView);
        AlertDialog  alertDialog = builder.create();
        alertDialog.show();
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        ll_Create_Package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option ids are the same as in the subscription layout but lead to autopool
                // reports.
                mContext.startActivity(new Intent(mContext, ActivityautopoolReport.class));
                alertDialog.dismiss();
            }
        });

        ll_Set_Commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ActivityautopoolincomeReport.class));
                alertDialog.dismiss();
            }
        });
    }
    /**
     * This builds a three-column grid of every tile inside a dialog and stores it in the
     * alertDialog field for the close button.
     */
    private void showCustomDialogAmenities() {
        ViewGroup viewGroup = ( (Activity) mContext).findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from( mContext ).inflate( R.layout.dialog_light, viewGroup, false );
        ImageButton bt_close = (ImageButton) dialogView.findViewById(R.id.bt_close);
        ProgressBar pBar2 = (ProgressBar) dialogView.findViewById(R.id.pBar2);
        RecyclerView rvAmenities2 = (RecyclerView) dialogView.findViewById(R.id.rvAmenities2);
        // Each row of the dialog grid holds three tiles.
        GridLayoutManager layoutManager2 = new GridLayoutManager(mContext, 3);
        rvAmenities2.setLayoutManager(layoutManager2);
        rvAmenities2.setHasFixedSize(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);
        builder.setCancelable(true);
        builder.setView(dialogView);
        // This field is overwritten each time, so the close listener always dismisses the most
        // recently built dialog.
        alertDialog = builder.create();
        alertDialog.show();
        // exampleListTotal is passed as both the displayed list and the source list. Filtering the
        // nested adapter would clear and refill exampleListTotal itself.
        GridViewAdapterAll mGridAdapter = new GridViewAdapterAll(mContext, exampleListTotal,exampleListTotal, myFragmentNew);
        rvAmenities2.setAdapter(mGridAdapter);
        pBar2.setVisibility(View.GONE);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * This dialog is shown when a logged-in user taps a tile while KYC is not "yes". It is
     * cancelable, so back or an outside tap closes it with no action.
     */
    private void showCustomDialogKyc() {
        ViewGroup viewGroup = ((Activity)mContext).findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = ((Activity)mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        final View dialogView = LayoutInflater.from((Activity)mContext).inflate(R.layout.custom_kyc_dialog, viewGroup, false);
        Button button_positive = (Button) dialogView.findViewById(R.id.button_positive);
        TextView button_later = (TextView) dialogView.findViewById(R.id.button_later);
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity)mContext, R.style.NewDialog);
        builder.setCancelable(true);
        builder.setView(dialogView);
        // Stored in a field so both button listeners dismiss the dialog that was built last.
        alertDialog3 = builder.create();
        alertDialog3.show();
        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the KYC screen starts, so the prompt is gone
                // when the user comes back.
                alertDialog3.dismiss();
                Intent intObj = new Intent(mContext, MyKYC.class);
                mContext.startActivity(intObj);
            }
        });
        // "Later" only closes the prompt. The tile action stays blocked until the stored KycStatus
        // becomes "yes".
        button_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog3.dismiss();
            }
        });
    }

}
