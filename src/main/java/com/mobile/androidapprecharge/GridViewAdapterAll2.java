/*
 * A RecyclerView adapter for a grid of menu tiles, each showing a title and an image, plus a
 * "More" tile that shows only its own layout. Tapping a tile checks the login and KYC keys stored
 * in SharedPreferences. It then sends the tile, by its title, through clickfn to an activity, to
 * one of several option dialogs, or to a "Coming soon" toast. A Filter narrows the tiles by a
 * case-insensitive substring of the title. It searches a snapshot taken at construction and
 * rewrites the shown list in place. Every dialog method casts the context to Activity.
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
 * onItemClick has an empty body; taps are handled by the listeners that onBindViewHolder attaches
 * to each row's views.
 */
public class GridViewAdapterAll2 extends RecyclerView.Adapter<GridViewAdapterAll2.ExampleViewHolder> implements Filterable, AdapterView.OnItemClickListener {
    /**
     * Receives callLogin() whenever a tap finds no "Username" key in the preferences.
     */
    HomeFragment myFragmentNew;
    /**
     * Assigned only in onBindViewHolder, so the click handlers and showCustomDialogCommSetting
     * read the preferences loaded when a row was last bound.
     */
    SharedPreferences SharedPrefs;
    SharedPreferences SharedPrefs2;
    /**
     * Fields rather than locals so the dialog's button handlers can dismiss them: alertDialog3
     * holds the KYC prompt and alertDialog the nested tile grid. Each handler dismisses whatever
     * dialog the field holds when it is clicked.
     */
    AlertDialog alertDialog3, alertDialog;
    ProgressBar mProgressBar;
    private Context mContext;
    /**
     * exampleList is what the grid shows and counts. exampleListFull is the search source.
     * exampleListTotal is only passed on to the nested grid in showCustomDialogAmenities.
     */
    private List<GridItem> exampleList;
    private List<GridItem> exampleListFull;
    private List<GridItem> exampleListTotal;

    /**
     * exampleList is kept by reference and is cleared and refilled on every filter pass, so the
     * caller's list changes with the search. exampleListFull is a copy taken here, and filtering
     * always starts from it, so items added to the caller's list later are never found by a
     * search.
     */
    GridViewAdapterAll2(Context context, List<GridItem> exampleList, List<GridItem> exampleListTotal, HomeFragment homeFragment) {
        this.exampleList = exampleList;
        this.exampleListTotal = exampleListTotal;
        this.exampleListFull = new ArrayList<>(exampleList);
        this.mContext = context;
        this.myFragmentNew = homeFragment;
        this.mProgressBar = (ProgressBar) ((Activity) mContext).findViewById(R.id.progressBar);
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.row_layout7, parent, false);
        return new ExampleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, final int position) {
        // mContext is cast to Activity here and in every dialog method, so this adapter must be
        // built with an Activity context. The progress bar found here (and in the constructor, for a
        // filter run before any row is bound) is the one the filter hides.
        mProgressBar = (ProgressBar) ((Activity) mContext).findViewById(R.id.progressBar);
        SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPrefs2 = mContext.getSharedPreferences("MyPrefs2", Context.MODE_PRIVATE);
        // The item is captured here, so each listener below acts on the item bound to this holder,
        // not on a position read later.
        final GridItem currentItem = exampleList.get(position);
        // Trimmed and case-insensitive, so a title of " more " also becomes the "More" tile.
        // clickfn, by contrast, matches titles exactly.
        if ((currentItem.getTitle().trim()).equalsIgnoreCase("More")) {
            // Text and image are still set even though both views are hidden just below.
            holder.amenitiesName.setText(Html.fromHtml(currentItem.getTitle().trim()));
            holder.amenitiesImage.setImageResource(currentItem.getOpimage());
            holder.amenitiesName.setVisibility(View.GONE);
            holder.amenitiesImage.setVisibility(View.GONE);
            holder.tvTitleBig.setVisibility(View.VISIBLE);
        } else {

            holder.amenitiesName.setText(Html.fromHtml(currentItem.getTitle().trim()));
            holder.amenitiesImage.setImageResource(currentItem.getOpimage());
            // A recycled holder may have shown the "More" tile.
            holder.amenitiesName.setVisibility(View.VISIBLE);
            holder.amenitiesImage.setVisibility(View.VISIBLE);
            holder.tvTitleBig.setVisibility(View.GONE);
        }
        // The label and the image run the same checks. With no "Username" key the user is sent to
        // login. With one, "KycStatus" must equal "yes" in any case. A missing status reads as
        // null, fails that test and brings up the KYC prompt.
        holder.amenitiesName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SharedPrefs.contains("Username")) {
                    if ("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus", null))) {
                        clickfn(currentItem, holder);
                    } else {
                        showCustomDialogKyc();
                    }

                } else {
                    myFragmentNew.callLogin();
                }
            }
        });

        // Same logic as the label's listener, so tapping either view of a tile behaves the same.
        holder.amenitiesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefs.contains("Username")) {
                    if ("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus", null))) {
                        clickfn(currentItem, holder);
                    } else {
                        showCustomDialogKyc();
                    }

                } else {
                    myFragmentNew.callLogin();
                }
            }
        });

        // The "More" tile checks only for login, not KYC status, before opening ActivityMore.
        holder.tvTitleBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SharedPrefs.contains("Username")) {
                    Intent intent = new Intent(mContext, ActivityMore.class);
                    mContext.startActivity(intent);
                } else {
                    myFragmentNew.callLogin();
                }
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public int getItemCount() {
        // Follows exampleList, which the filter clears and refills, so the count changes with each
        // search.
        return exampleList.size();
    }

    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    /**
     * Picks the action by exact, case-sensitive equality on the untrimmed title. Titles such as
     * "Daily report" or "Daily Report " fall through to the "Coming soon" toast. Most titles start
     * an activity; "Comm Settings", "Subscription" and "Autopool" open a two-option dialog
     * instead.
     */
    public void clickfn(GridItem currentItem, ExampleViewHolder holder) {


        if (currentItem.getTitle().equals("Daily Report")) {
            Intent intent = new Intent(mContext, ActivityAcstmt.class);
            mContext.startActivity(intent);

        } else if (currentItem.getTitle().equals("Comm Settings")) {

            showCustomDialogCommSetting();

        } else if (currentItem.getTitle().equals("Add Users")) {

            Intent intent = new Intent(mContext, Adduser.class);
            mContext.startActivity(intent);

        } else if (currentItem.getTitle().equals("Credit Balance")) {

            Intent intent = new Intent(mContext, CreditBalance.class);
            mContext.startActivity(intent);

        } else if (currentItem.getTitle().equals("Super User")) {

            Intent intent = new Intent(mContext, DistributorList.class);
            mContext.startActivity(intent);

        } else if (currentItem.getTitle().equals("Paid User")) {

            Intent intent = new Intent(mContext, RetailerList.class);
            mContext.startActivity(intent);

        } else if (currentItem.getTitle().equals("Premium Users")) {

            Intent intent = new Intent(mContext, superdislist.class);
            mContext.startActivity(intent);
        }
        else if (currentItem.getTitle().equals("Free Users")) {

            Intent intent = new Intent(mContext, userslist.class);
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equals("Commission")) {

            Intent intent = new Intent(mContext, Comm.class);
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equals("Recharge History")) {

            Intent intent = new Intent(mContext, Rechargehistory.class);
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equals("Bank Details")) {

            Intent intent = new Intent(mContext, Bankdetails.class);
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equals("Complain List")) {

            Intent intent = new Intent(mContext, ComplainHistory.class);
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equals("Search Transaction")) {

            Intent intent = new Intent(mContext, SearchTransaction.class);
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equals("Account Report")) {

            Intent intent = new Intent(mContext, ActivityAccountReport.class);
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equals("Payment Request")) {

            Intent intent = new Intent(mContext, Paymentreq.class);
            mContext.startActivity(intent);

        } else if (currentItem.getTitle().equals("Downline Transactions")) {

            Intent intent = new Intent(mContext, DownlineReport.class);
            mContext.startActivity(intent);


        } else if (currentItem.getTitle().equals("Subscription")) {

            showCustomDialogCommSetting2();

        }
        else if (currentItem.getTitle().equals("Autopool")) {

            showCustomDialogautopool();

        }

        else {

            // Reached by every title not listed above.
            Toast.makeText(mContext, "Coming soon", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Builds a dialog holding a second adapter of this class. That adapter receives
     * exampleListTotal as both its shown list and its total list, so its search snapshot is the
     * full tile set. The dialog is stored in the alertDialog field, which its close button
     * dismisses.
     */
    private void showCustomDialogAmenities() {

        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_light, viewGroup, false);
        ImageButton bt_close = dialogView.findViewById(R.id.bt_close);
        ProgressBar pBar2 = (ProgressBar) dialogView.findViewById(R.id.pBar2);
        RecyclerView rvAmenities2 = dialogView.findViewById(R.id.rvAmenities2);
        // Three tiles per row in the nested grid.
        GridLayoutManager layoutManager2 = new GridLayoutManager(mContext, 3);
        rvAmenities2.setLayoutManager(layoutManager2);
        rvAmenities2.setHasFixedSize(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);
        builder.setCancelable(true);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();

        // This constructor looks up the progress bar in the same activity, so a search in the
        // nested grid hides that bar too.
        GridViewAdapterAll2 mGridAdapter = new GridViewAdapterAll2(mContext, exampleListTotal, exampleListTotal, myFragmentNew);

        rvAmenities2.setAdapter(mGridAdapter);

        // The list is already in memory when the adapter is set, so the dialog's spinner is hidden
        // at once.
        pBar2.setVisibility(View.GONE);

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });

    }


    /**
     * Offers two choices, UpgradeMembershipnew and ActivityPlanActivationreport. Each choice
     * starts its activity and then dismisses the dialog.
     */
    private void showCustomDialogCommSetting2() {

        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.subsctipation_setting_dialog, viewGroup, false);

        LinearLayout ll_Create_Package = dialogView.findViewById(R.id.ll_Create_Package);
        LinearLayout ll_Set_Commission = dialogView.findViewById(R.id.ll_Set_Commission);
        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);
        builder.setView(dialogView);
        // This local shadows the alertDialog field, which is left untouched. The listeners below
        // capture this dialog.
        final AlertDialog alertDialog = builder.create();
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
     * Uses the same view ids as the other option dialogs, but with its own layout. Here the two
     * rows open the autopool report and the autopool income report.
     */
    private void showCustomDialogautopool() {

        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.autopool_setting_dialog, viewGroup, false);

        LinearLayout ll_Create_Package = dialogView.findViewById(R.id.ll_Create_Package);
        LinearLayout ll_Set_Commission = dialogView.findViewById(R.id.ll_Set_Commission);
        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);
        builder.setView(dialogView);
        // Local dialog captured by the three listeners below; the shared field is not changed.
        final AlertDialog alertDialog = builder.create();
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
     * Opens the comm settings dialog. "Create Package" always opens ActivityCreateCommPackage.
     * "Set Commission" picks its screen from the stored user type.
     */
    private void showCustomDialogCommSetting() {

        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from((Activity) mContext).inflate(R.layout.comm_setting_dialog, viewGroup, false);

        LinearLayout ll_Create_Package = dialogView.findViewById(R.id.ll_Create_Package);
        LinearLayout ll_Set_Commission = dialogView.findViewById(R.id.ll_Set_Commission);
        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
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
                mContext.startActivity(new Intent(mContext, ActivityCreateCommPackage.class));
                alertDialog.dismiss();
            }
        });

        ll_Set_Commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exact, case-sensitive match on "Administrator" opens the admin screen; any
                // other stored value opens the regular one.
                if (SharedPrefs.getString("Usertype", null).equals("Administrator")) {
                    mContext.startActivity(new Intent(mContext, ActivitySetCommAdmin.class));
                } else {
                    mContext.startActivity(new Intent(mContext, ActivitySetComm.class));
                }
                alertDialog.dismiss();

            }
        });

    }

    /**
     * Shown when a logged-in user's KycStatus is not "yes". The positive button dismisses the
     * prompt and then opens MyKYC; "later" only dismisses it. The prompt can also be cancelled
     * with back or an outside tap.
     */
    private void showCustomDialogKyc() {

        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from((Activity) mContext).inflate(R.layout.custom_kyc_dialog, viewGroup, false);
        Button button_positive = dialogView.findViewById(R.id.button_positive);
        TextView button_later = dialogView.findViewById(R.id.button_later);

        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) mContext, R.style.NewDialog);
        builder.setCancelable(true);
        builder.setView(dialogView);
        alertDialog3 = builder.create();
        alertDialog3.show();

        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog3.dismiss();
                Intent intent = new Intent(mContext, MyKYC.class);
                mContext.startActivity(intent);
            }
        });

        button_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog3.dismiss();
            }
        });
    }


    /**
     * Android's Filter runs performFiltering off the main thread, so it builds a new list and
     * leaves the shown list alone. publishResults then swaps in the result on the main thread.
     */
    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<GridItem> filteredList = new ArrayList<>();

            // A null or empty query restores every item from the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                // The query is lowercased and then trimmed, so " Rep " becomes "rep" and matches
                // "Daily Report" and "Account Report". A query of only spaces trims to "", which
                // every title contains, so all items stay.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (GridItem item : exampleListFull) {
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

            // Hides the activity's progress bar on every result, including an empty one.
            mProgressBar.setVisibility(View.GONE);
            // The list is cleared and refilled in place, so the caller's list holds the filtered
            // items too. notifyDataSetChanged then rebinds every row.
            exampleList.clear();
            exampleList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. Its views are
     * looked up once and reused each time the holder is bound.
     */
    class ExampleViewHolder extends RecyclerView.ViewHolder {
        public TextView amenitiesName;
        public ImageView amenitiesImage;
        /**
         * Shown only for the "More" tile; every other tile hides it again.
         */
        LinearLayout tvTitleBig;

        ExampleViewHolder(View itemView) {
            super(itemView);
            amenitiesName = itemView.findViewById(R.id.tvTitle);
            tvTitleBig = itemView.findViewById(R.id.tvTitleBig);

            // The image view's id in row_layout7 is tvPhoto.
            amenitiesImage = itemView.findViewById(R.id.tvPhoto);
        }
    }


}
