/*
 * Drives a recharge and bill-payment home screen. It shows cached profile and balance values at
 * once, then refreshes them from the server and rebuilds the banner slider and the service and
 * report grids. refreshData picks the path: with a stored Username it posts the credentials to the
 * login endpoint and hands the reply to parseResult2, otherwise it fetches guest data and hands it
 * to parseResultAll2. Both parsers save fields into the shared MyPrefs store and update views, and
 * click handlers and later refreshes read those values back, so the preferences carry state
 * between network replies and the UI. Grid builders split long item lists into seven visible
 * entries plus a More tile and pass the rest to their adapter as an overflow list.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Views, grid lists and slider data live in fields because the asynchronous callbacks started by
 * refreshData update them long after onCreateView has returned. Every view field must be bound in
 * onCreateView before any refresh runs.
 */
public class HomeFragment extends Fragment {


    /**
     * Inflated layout root. The grid builders look up their RecyclerViews and grids through it, so
     * it must be set before refreshData is first called.
     */
    View rootView;
   LinearLayout profile_click,history_id,home_id;

    ProgressBar refreshProgress;
    /**
     * Private MyPrefs store shared with the rest of the app. Its Username key decides between the
     * signed-in and guest refresh paths, and the parsers write every server field into it.
     */
    SharedPreferences SharedPrefs;
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Mixed sources: tvHomeTitle, tvHomeTitle2, bal and dmr_bal come from the host activity's
     * layout, and the others come from this fragment's own layout.
     */
    TextView tvMain,tvNews,tvHomeTitle,tvHomeTitle2,tvDMT,bal,dmr_bal,units,today_comm,today_recharge,tv_main_bal;
    LinearLayout bal_dmr_layout;

    /**
     * Label and icon arrays are used in pairs. Entry i of a label array is drawn with entry i of
     * the matching image array, so each pair must keep the same length and order.
     */
    String[] gridViewString2;
    String[] gridViewString8;
    int[] gridViewImageId2;
    int[] gridViewImageId8;
    String[] gridViewString,gridViewString4,gridViewString5,gridViewString6,gridViewString7;
    int[] gridViewImageId,gridViewImageId4,gridViewImageId5,gridViewImageId6,gridViewImageId7;

    private ProgressBar mProgressBar2,mProgressBar3;
    private ArrayList<GridItem2> mGridData;
    private GridViewAdapterAll2 mGridAdapter2;
    private GridViewAdapterAll mGridAdapter;
    RecyclerView rvService,rvService2;
    /**
     * In each pair, the first list holds what the grid shows: all items when there are eight or
     * fewer, otherwise seven plus a More tile. The second list holds the overflow items, or a full
     * copy of the first list when nothing was cut.
     */
    ArrayList<GridItem> service,service3;
    ArrayList<GridItem> service2,service4;
    ImageView imgRefresh,addmoney,ic_tele,tv_you_tube,facebook_id,wpcontact_id,notification;

    SliderView sliderView;
    private SliderAdapter sliderAdapter;
    LinearLayout call,chat,moneytra,ll_service,ll_service2,teb;
    RecyclerView recyclerView;
    ImageView short_news;
    ImageView ll_notification;
    static private int splashTimeOut =  9000;


    /**
     * Runs on every start, including the return from another screen, so balances and grids reload
     * each time. On first display it follows the refresh already started in onCreateView, so two
     * requests go out. refreshData is called before super.onStart.
     */
    public void onStart() {
        refreshData();
        super.onStart();
    }


    private ImageView[] dots;
    private int dotscount;
    String[] gridViewString3;

    /**
     * Eleven icons, matched position by position to the eleven labels of gridViewString3 built in
     * onCreateView.
     */
    int[] gridViewImageId3 = new int[]{
            R.drawable.help_reset_device_ld3,R.drawable.ic_kyc_ld3,R.drawable.ic_changelanguage_ld3,R.drawable.ic_password_ld3,R.drawable.ic_password_ld3,R.drawable.ic_mobiletollfree_ld3,R.drawable.ic_dthtollfree_ld3,R.drawable.ic_privacy_policy_ld3,R.drawable.ic_call_support_ld3,R.drawable.ic_aboutus_ld3,R.drawable.ic_log_out_ld3
    };

    /**
     * Slider image addresses from the last parsed reply. Each parse replaces the array with one
     * sized to the number of slider elements found.
     */
    String[] urls=new String[1];

    /**
     * Localised titles read from string resources in onCreateView. The empty defaults hold only
     * until then. Several of these values become grid labels, so they must be loaded before
     * service() or gridViewString3 use them.
     */
    String AddMoney="",PrepaidRecharge="",DTHRecharge="",PostpaidRecharge="",DataCard="",DTHConnection="",ElectricityBill="",FastagRecharge="",Landline="",Broadband="",
            PipedGas="",BookACylinder="",Water="",LoanRepayment="",CreditCard="",GooglePlay="",CableTV="",EducationFees="",MunicipalTax="",GasBill="",PanCard="",
            Bus="",Insurance="",Moneytransfer="",Profile="",ChangeLanguage="",ChangePassword="",ChangePin="",MobileTollfree="",DTHTollfree="",Notification="",ContactUs="",AboutUs="",Logout="",PaymentRequest="",BankDetails="";

    /**
     * alertDialog3 holds the KYC dialog so its button listeners can reach it after
     * showCustomDialogKyc returns.
     */
    AlertDialog dialog,alertDialog3;
    /**
     * Number of slider elements in the last parsed reply. It stays -1 until the first reply has
     * been read.
     */
    int slidercount=-1;
    String strbalance="",strusertype="",email="",strname="",fail="",success="",pending="",refund="";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.home_fragment, container, false);

        // Same store name and mode that parseResult2 uses when it clears the store after a refused
        // login, so both refer to one preferences file.
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);


        teb=rootView.findViewById(R.id.teb);
        tvMain=rootView.findViewById(R.id.tvMain);
        tvNews=rootView.findViewById(R.id.tvNews);

        // These ids belong to the host activity's layout, not to home_fragment, so they are found
        // through getActivity(). The fragment therefore expects a host whose layout contains them.
        tvHomeTitle=getActivity().findViewById(R.id.tvHomeTitle);
        tvHomeTitle2=getActivity().findViewById(R.id.tvHomeTitle2);
        bal=getActivity().findViewById(R.id.bal);
        tv_main_bal=rootView.findViewById(R.id.tv_main_bal);
        units=rootView.findViewById(R.id.units);
        dmr_bal=getActivity().findViewById(R.id.dmr_bal);
        bal_dmr_layout=getActivity().findViewById(R.id.bal_dmr_layout);

        // Hides the second-balance row when clsVariables.SingleWallet reports a single wallet.
        // parseResult2 repeats the same check after each successful refresh.
        if(clsVariables.SingleWallet(getActivity())){
            bal_dmr_layout.setVisibility(View.GONE);
        }else{
            bal_dmr_layout.setVisibility(View.VISIBLE);
        }


        refreshProgress=rootView.findViewById(R.id.refreshProgress);
        imgRefresh=rootView.findViewById(R.id.imgRefresh);

        // Shows the values cached by the last refresh immediately, before any network reply
        // arrives.
        tvHomeTitle.setText(SharedPrefs.getString("Name",null));
        tvHomeTitle2.setText(SharedPrefs.getString("Usertype",null));
        // Html.fromHtml turns the &#8377; entity into the rupee sign. Balance2 uses the same
        // rendering in the second-wallet row.
        bal.setText(Html.fromHtml("Balance &#8377; "+SharedPrefs.getString("Balance",null)));

        dmr_bal.setText(Html.fromHtml("&#8377; "+SharedPrefs.getString("Balance2",null)));
        ll_service=rootView.findViewById(R.id.ll_service);
        ll_service2=rootView.findViewById(R.id.ll_service2);

        addmoney=rootView.findViewById(R.id.addmoney);
        profile_click=rootView.findViewById(R.id.profile_click);

        history_id=rootView.findViewById(R.id.history_id);
        home_id=rootView.findViewById(R.id.home_id);
        notification=rootView.findViewById(R.id.notification);
        // The slider starts with an empty adapter. loadslider and the two parsers fill it through
        // sliderAdapter.Items once a reply has been parsed.
        sliderView=rootView.findViewById(R.id.imageSlider);
        sliderAdapter=new SliderAdapter(getContext());
        sliderView.setSliderAdapter(sliderAdapter);

        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation by using SliderLayout.IndicatorAnimations. :WORM or THIN_WORM or COLOR or DROP or FILL or NONE or SCALE or SCALE_DOWN or SLIDE and SWAP!!
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(2);
        sliderView.setIndicatorSelectedColor(getResources().getColor(R.color.colorPrimaryDark));
        sliderView.setIndicatorUnselectedColor(Color.LTGRAY);
        // Each slide stays five seconds before auto-cycling moves on.
        sliderView.setScrollTimeInSec(5); //set scroll delay in seconds :
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();

        // The home tab starts ActivityMain again rather than staying on this fragment.
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ActivityMain.class);
                startActivity(intent);
            }
        });

        // Screens that need an account first check for a stored Username and send guests to SignIn
        // through callLogin. The notification and add-money handlers follow the same pattern;
        // profile_click opens EditProtofile without this check.
        history_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefs.contains("Username")) {

                    Intent intent = new Intent(getContext(), ActivityAccountReport.class);
                    startActivity(intent);


                } else {
                    callLogin();
                }
            }
        });
        profile_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), EditProtofile.class);
                startActivity(intent);
            }
        });
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefs.contains("Username")) {

                    Intent intent = new Intent(getContext(), Notification.class);
                    startActivity(intent);


                } else {
                    callLogin();
                }
            }
        });
        // Only logs the indicator position. Changing the page is left to the slider library.
        sliderView.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                Log.i("GGG", "onIndicatorClicked: " + sliderView.getCurrentPagePosition());
            }
        });

        // Manual refresh. refreshData hides this icon and shows the progress bar until a callback
        // restores them, so the icon cannot be tapped again in the meantime.
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        addmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefs.contains("Username")) {
                    // EnableGateway is written by parseResult2 from the server reply. Only "yes",
                    // in any letter case, opens the add-money screen; any other value shows
                    // Service Unavailable.
                    if (SharedPrefs.getString("EnableGateway", null).equalsIgnoreCase("yes")) {
                        Intent intent = new Intent(getContext(), ActivityAddmoney.class);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(),"Service Unavailable",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    callLogin();
                }
            }
        });


        // Resource strings follow the app's current locale, so these titles and the grid labels
        // built from them change with the language setting.
        AddMoney = getResources().getString(R.string.AddMoney);
        PrepaidRecharge = getResources().getString(R.string.PrepaidRecharge);
        DTHRecharge = getResources().getString(R.string.DTHRecharge);
        PostpaidRecharge = getResources().getString(R.string.PostpaidRecharge);
        DataCard = getResources().getString(R.string.DataCard);
        DTHConnection = getResources().getString(R.string.DTHConnection);
        ElectricityBill = getResources().getString(R.string.ElectricityBill);
        FastagRecharge = getResources().getString(R.string.fastagname);
        Landline = getResources().getString(R.string.Landline);
        Broadband = getResources().getString(R.string.Broadband);
        PipedGas = getResources().getString(R.string.PipedGas);
        BookACylinder = getResources().getString(R.string.BookACylinder);
        Water = getResources().getString(R.string.Water);
        LoanRepayment = getResources().getString(R.string.LoanRepayment);
        CreditCard = getResources().getString(R.string.CreditCard);
        GooglePlay = getResources().getString(R.string.GooglePlay);
        CableTV = getResources().getString(R.string.CableTV);
        EducationFees = getResources().getString(R.string.EducationFees);
        MunicipalTax = getResources().getString(R.string.MunicipalTax);
        GasBill = getResources().getString(R.string.GasBill);
        PanCard = getResources().getString(R.string.PanCard);
        Bus = getResources().getString(R.string.Bus);
        Insurance = getResources().getString(R.string.Insurance);
        Moneytransfer = getResources().getString(R.string.Moneytransfer);
        Profile = getResources().getString(R.string.Profile);
        ChangeLanguage = getResources().getString(R.string.ChangeLanguage);
        ChangePassword = getResources().getString(R.string.ChangePassword);
        ChangePin = getResources().getString(R.string.ChangePin);
        MobileTollfree = getResources().getString(R.string.MobileTollfree);
        DTHTollfree = getResources().getString(R.string.DTHTollfree);
        Notification = getResources().getString(R.string.Notification);
        ContactUs = getResources().getString(R.string.ContactUs);
        AboutUs = getResources().getString(R.string.AboutUs);
        Logout = getResources().getString(R.string.Logout);
        PaymentRequest = getResources().getString(R.string.PaymentRequest);
        BankDetails = getResources().getString(R.string.BankDetails);



        // Eleven labels paired by index with gridViewImageId3. They are built here because the
        // resource strings above have only just been read.
        gridViewString3 = new String[]{

                Profile,"KYC",ChangeLanguage,ChangePassword,ChangePin,MobileTollfree,DTHTollfree,"Privacy Policy",ContactUs,AboutUs,Logout
        };

        mGridData = new ArrayList<>();
        //call refreshdata method
        refreshData();
        getAPI();
        return rootView;
    }

    /**
     * Posts the stored credentials, URL-encoded as UTF-8, to the user-type endpoint and stores the
     * raw reply under APIData without parsing it. Server errors are ignored. Exceptions raised
     * while building the request are only logged.
     */
    private void getAPI() {
        try {
            final String FEED_URL = clsVariables.DomailUrl(getContext()) + "getusertype.aspx?gettype=api";
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
            hashMap.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
            new WebServicePost(getActivity(), FEED_URL, hashMap, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    editor.putString("APIData", responseData);
                    // commit writes the value before returning, so any screen opened afterwards
                    // reads the new APIData.
                    editor.commit();

                }

                @Override
                public void onError() {
                }
            }).execute();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds the reduced service grid used for User2 accounts: only Prepaid and DTH. With two
     * items the size check takes the else branch, so the overflow list is a copy of the same two
     * items. It replaces the adapter that service() set on rvService, so it must run after
     * service().
     */
    private void service2() {

        rvService=rootView.findViewById(R.id.rvService);

        GridLayoutManager layoutManager2 = new GridLayoutManager(getActivity(), 4);
        rvService.setLayoutManager(layoutManager2);
        rvService.setHasFixedSize(true);
        service =new ArrayList<>();
        GridItem item = new GridItem();
        item.setTitle("Prepaid");
        item.setOpimage(R.drawable.ic_mobile_phone_new);
        service.add(item);

        item = new GridItem();
        item.setTitle("DTH");
        item.setOpimage(R.drawable.ic_satellite_tv_new2);
        service.add(item);



        // Splitting rule shared by all grid builders. Above eight items, the first seven stay
        // visible and a More tile takes the eighth cell, filling two rows of the four-column grid.
        // temp loses its first seven items and becomes the overflow. With eight or fewer,
        // everything is shown.
        if(service.size()>8){
            ArrayList<GridItem> temp=new ArrayList<>(service);
            for(int i=0;i<7;i++){
                temp.remove(0);
            }
            // service2 first takes a full copy so the loop below can still read the items in their
            // original order after service becomes a new empty list.
            service2=new ArrayList<>(service);
            service=new ArrayList<>();
            for(int i=0;i<7;i++){
                service.add(service2.get(i));
            }

            GridItem item2 = new GridItem();
            item2.setTitle("More");
            item2.setOpimage(R.drawable.ic_baseline_add_24);
            service.add(item2);

            service2=new ArrayList<>(temp);
        }else{
            service2=new ArrayList<>(service);
        }


        // Passes the visible list, the overflow list and this fragment to the adapter. What a tap
        // does is decided inside GridViewAdapterAll.
        mGridAdapter= new GridViewAdapterAll(getActivity(), service,service2,HomeFragment.this);
        rvService.setAdapter(mGridAdapter);
    }

    /**
     * Builds the full service grid of twenty payment entries. The first fifteen titles are
     * literals and the last five come from the localised resource fields, so those fields must be
     * loaded in onCreateView before this runs.
     */
    private void service() {


        // rvService is looked up again on each call because this method runs on every refresh.
        // Each call replaces the layout manager and adapter.
        rvService=rootView.findViewById(R.id.rvService);

        GridLayoutManager layoutManager2 = new GridLayoutManager(getActivity(), 4);
        rvService.setLayoutManager(layoutManager2);
        rvService.setHasFixedSize(true);
        service =new ArrayList<>();
        GridItem item = new GridItem();
        item.setTitle("Prepaid");
        item.setOpimage(R.drawable.ic_mobile_phone_new);
        service.add(item);

        item = new GridItem();
        item.setTitle("DTH");
        item.setOpimage(R.drawable.ic_satellite_tv_new2);
        service.add(item);

        item = new GridItem();
        item.setTitle("Data Card");
        item.setOpimage(R.drawable.ic_datacard_postpaid2);
        service.add(item);

        item = new GridItem();
        item.setTitle("Postpaid");
        item.setOpimage(R.drawable.ic_mobile_phone_new);
        service.add(item);

        item = new GridItem();
        item.setTitle("Electricity");
        item.setOpimage(R.drawable.ic_electricity_new_2);
        service.add(item);


        item = new GridItem();
        item.setTitle("DTH Connection");
        item.setOpimage(R.drawable.ic_satellite_tv_new);
        service.add(item);

        item = new GridItem();
        item.setTitle("Landline");
        item.setOpimage(R.drawable.ic_landline2);
        service.add(item);

        item = new GridItem();
        item.setTitle("Broadband");
        item.setOpimage(R.drawable.ic_broadband_new2);
        service.add(item);

        item = new GridItem();
        item.setTitle("Piped Gas");
        item.setOpimage(R.drawable.ic_piped_gas_new);
        service.add(item);


        item = new GridItem();
        item.setTitle("Book A Cylinder");
        item.setOpimage(R.drawable.ic_gas_ld3);
        service.add(item);

        item = new GridItem();
        item.setTitle("Insurance");
        item.setOpimage(R.drawable.ic_insurance_ld3);
        service.add(item);

        item = new GridItem();
        item.setTitle("Water");
        item.setOpimage(R.drawable.ic_water_ld3);
        service.add(item);

        item = new GridItem();
        item.setTitle("Loan Repayment");
        item.setOpimage(R.drawable.ic_loan_repayment_ld3);
        service.add(item);

        item = new GridItem();
        item.setTitle("Credit Card");
        item.setOpimage(R.drawable.ic_cr_bill_pay_ld3);
        service.add(item);

        item = new GridItem();
        item.setTitle("Google Play");
        item.setOpimage(R.drawable.ic_googleplay_ld3);
        service.add(item);

        item = new GridItem();
        item.setTitle(CableTV);
        item.setOpimage(R.drawable.ic_cable_tv_ld3);
        service.add(item);

        item = new GridItem();
        item.setTitle(EducationFees);
        item.setOpimage(R.drawable.ic_educationfees_ld3);
        service.add(item);


        item = new GridItem();
        item.setTitle(MunicipalTax);
        item.setOpimage(R.drawable.ic_municipaltax_ld3);
        service.add(item);


        item = new GridItem();
        item.setTitle(Bus);
        item.setOpimage(R.drawable.ic_bus_booking_ld3);
        service.add(item);


        item = new GridItem();
        item.setTitle(PanCard);
        item.setOpimage(R.drawable.ic_pancard_ld3);
        service.add(item);




        // Worked example: twenty items exceed eight. The grid shows Prepaid through Landline
        // (seven items) plus More, and the overflow gets 20 - 7 = 13 items, from Broadband to Pan
        // Card.
        if(service.size()>8){
            ArrayList<GridItem> temp=new ArrayList<>(service);
            for(int i=0;i<7;i++){
                temp.remove(0);
            }
            service2=new ArrayList<>(service);
            service=new ArrayList<>();
            for(int i=0;i<7;i++){
                service.add(service2.get(i));
            }

            GridItem item2 = new GridItem();
            item2.setTitle("More");
            item2.setOpimage(R.drawable.ic_baseline_add_24);
            service.add(item2);

            service2=new ArrayList<>(temp);
        }else{
            service2=new ArrayList<>(service);
        }


        mGridAdapter= new GridViewAdapterAll(getActivity(), service,service2,HomeFragment.this);
        rvService.setAdapter(mGridAdapter);
    }

    /**
     * Builds the report grid for guests; it is called from parseResultAll2. It has ten fixed
     * entries and no user-type checks, so it does not depend on a stored Usertype.
     */
    private void Reports2() {


        rvService2=rootView.findViewById(R.id.rvService2);

        GridLayoutManager layoutManager2 = new GridLayoutManager(getActivity(), 4);
        rvService2.setLayoutManager(layoutManager2);
        rvService2.setHasFixedSize(true);

        service3 =new ArrayList<>();
        GridItem item = new GridItem();
        item.setTitle("Subscription");
        item.setOpimage(R.drawable.subscription);
        service3.add(item);

        item = new GridItem();
        item.setTitle("Autopool");
        item.setOpimage(R.drawable.ic_downline_new2);
        service3.add(item);



        item = new GridItem();
        item.setTitle("Daily Report");
        item.setOpimage(R.drawable.ic_report_new_daily);
        service3.add(item);


        item = new GridItem();
        item.setTitle("Commission");
        item.setOpimage(R.drawable.ic_commission_new2);
        service3.add(item);

        item = new GridItem();
        item.setTitle("Recharge History");
        item.setOpimage(R.drawable.ic_history_new2);
        service3.add(item);

        item = new GridItem();
        item.setTitle("Bank Details");
        item.setOpimage(R.drawable.ic_bankmini_new2);
        service3.add(item);

        item = new GridItem();
        item.setTitle("Complain List");
        item.setOpimage(R.drawable.ic_history_new2);
        service3.add(item);

        item = new GridItem();
        item.setTitle("Search Transaction");
        item.setOpimage(R.drawable.ic_search_transaction);
        service3.add(item);



        item = new GridItem();
        item.setTitle("Account Report");
        item.setOpimage(R.drawable.ic_history_new2);
        service3.add(item);

        item = new GridItem();
        item.setTitle("Payment Request");
        item.setOpimage(R.drawable.ic_payment_req_new2);
        service3.add(item);




        // Ten entries exceed eight. Subscription through Complain List (seven entries) plus More
        // are shown, and the overflow keeps 10 - 7 = 3: Search Transaction, Account Report and
        // Payment Request.
        if(service3.size()>8){
            ArrayList<GridItem> temp=new ArrayList<>(service3);
            for(int i=0;i<7;i++){
                temp.remove(0);
            }
            service4=new ArrayList<>(service3);
            service3=new ArrayList<>();
            for(int i=0;i<7;i++){
                service3.add(service4.get(i));
            }

            GridItem item2 = new GridItem();
            item2.setTitle("More");
            item2.setOpimage(R.drawable.ic_baseline_add_24);
            service3.add(item2);

            service4=new ArrayList<>(temp);
        }else{
            service4=new ArrayList<>(service3);
        }


        // GridViewAdapterAll2 receives both lists and this fragment, in the same way as the
        // service grid.
        mGridAdapter2= new GridViewAdapterAll2(getActivity(), service3,service4,HomeFragment.this);
        rvService2.setAdapter(mGridAdapter2);
    }

    /**
     * Builds the report grid for a signed-in user. Two entries depend on the stored Usertype,
     * which is compared with equals on the stored value, so a Usertype must have been saved. A
     * Paid User ends with fourteen entries, a Free User with fifteen and any other type with
     * sixteen, so the list always goes through the split below.
     */
    private void Reports() {


        rvService2=rootView.findViewById(R.id.rvService2);

        GridLayoutManager layoutManager2 = new GridLayoutManager(getActivity(), 4);
        rvService2.setLayoutManager(layoutManager2);
        rvService2.setHasFixedSize(true);

        service3 =new ArrayList<>();
        GridItem item = new GridItem();
        item.setTitle("Subscription");
        item.setOpimage(R.drawable.subscription);
        service3.add(item);

        item = new GridItem();
        item.setTitle("Autopool");
        item.setOpimage(R.drawable.ic_downline_new2);
        service3.add(item);



        item = new GridItem();
        item.setTitle("Daily Report");
        item.setOpimage(R.drawable.ic_report_new_daily);
        service3.add(item);

        // Add Users is left out only for Paid User and Free User. Every other type, including
        // unlisted ones, gets it.
        if(!SharedPrefs.getString("Usertype",null).equals("Paid User") && !SharedPrefs.getString("Usertype",null).equals("Free User")) {


            item = new GridItem();
            item.setTitle("Add Users");
            item.setOpimage(R.drawable.ic_add_user_new);
            service3.add(item);
        }

        item = new GridItem();
        item.setTitle("Premium Users");
        item.setOpimage(R.drawable.ic_group_new);
        service3.add(item);



        item = new GridItem();
        item.setTitle("Super User");
        item.setOpimage(R.drawable.ic_group_new);
        service3.add(item);

        item = new GridItem();
        item.setTitle("Paid User");
        item.setOpimage(R.drawable.ic_group_new);
        service3.add(item);

        item = new GridItem();
        item.setTitle("Free Users");
        item.setOpimage(R.drawable.ic_group_new);
        service3.add(item);


        item = new GridItem();
        item.setTitle("Commission");
        item.setOpimage(R.drawable.ic_commission_new2);
        service3.add(item);

        item = new GridItem();
        item.setTitle("Recharge History");
        item.setOpimage(R.drawable.ic_history_new2);
        service3.add(item);

        item = new GridItem();
        item.setTitle("Bank Details");
        item.setOpimage(R.drawable.ic_bankmini_new2);
        service3.add(item);

        item = new GridItem();
        item.setTitle("Complain List");
        item.setOpimage(R.drawable.ic_history_new2);
        service3.add(item);

        item = new GridItem();
        item.setTitle("Search Transaction");
        item.setOpimage(R.drawable.ic_search_transaction);
        service3.add(item);

        // Only Paid User loses Downline Transactions; Free User keeps it.
        if(!SharedPrefs.getString("Usertype",null).equals("Paid User")) {
            item = new GridItem();
            item.setTitle("Downline Transactions");
            item.setOpimage(R.drawable.ic_downline_new2);
            service3.add(item);
        }


        item = new GridItem();
        item.setTitle("Account Report");
        item.setOpimage(R.drawable.ic_history_new2);
        service3.add(item);

        item = new GridItem();
        item.setTitle("Payment Request");
        item.setOpimage(R.drawable.ic_payment_req_new2);
        service3.add(item);

        // Example for a Paid User with 14 entries. Subscription, Autopool, Daily Report, Premium
        // Users, Super User, Paid User and Free Users are shown with More, and the overflow holds
        // the last seven, from Commission to Payment Request.
        if(service3.size()>8){
            ArrayList<GridItem> temp=new ArrayList<>(service3);
            for(int i=0;i<7;i++){
                temp.remove(0);
            }
            service4=new ArrayList<>(service3);
            service3=new ArrayList<>();
            for(int i=0;i<7;i++){
                service3.add(service4.get(i));
            }

            GridItem item2 = new GridItem();
            item2.setTitle("More");
            item2.setOpimage(R.drawable.ic_baseline_add_24);
            service3.add(item2);

            service4=new ArrayList<>(temp);
        }else{
            service4=new ArrayList<>(service3);
        }


        mGridAdapter2= new GridViewAdapterAll2(getActivity(), service3,service4,HomeFragment.this);
        rvService2.setAdapter(mGridAdapter2);
    }

    /**
     * Picks the label and icon arrays for the stored Usertype and binds them to the
     * grid_view_image_text2 grid. A type that matches no branch leaves the previous arrays in
     * place.
     */
    private void search2() {

        if (SharedPrefs.getString("Usertype",null).equals("Super User")) {
            gridViewString2 = new String[]{getResources().getString(R.string.DailyReport),
                    getResources().getString(R.string.CommSettings), getResources().getString(R.string.AddUsers), getResources().getString(R.string.CreditDebit), getResources().getString(R.string.TransactionReport), getResources().getString(R.string.RetailerList), getResources().getString(R.string.Commission), getResources().getString(R.string.BankDetails), getResources().getString(R.string.RechargeHistory), getResources().getString(R.string.ComplainList), getResources().getString(R.string.SearchTransaction), getResources().getString(R.string.DownlineTransactions), getResources().getString(R.string.AccountReport), getResources().getString(R.string.PaymentRequest), getResources().getString(R.string.UserPaymentRequest)
            };

            gridViewImageId2 = new int[]{
                    R.drawable.ic_summary_ld3,R.drawable.ic_processing_ld3,R.drawable.ic_add_client_ld3,R.drawable.ic_debit_ld3,R.drawable.ic_tra_arrows_ld3,R.drawable.ic_users_ld3,R.drawable.ic_comission_ld3,R.drawable.ic_bank_ld3,R.drawable.ic_recharge_his_ld3,R.drawable.ic_recharge_his_ld3,R.drawable.ic_search_ld3,R.drawable.ic_downline_ld3,R.drawable.ic_ledger_ld3,R.drawable.ic_money_req_ld3,R.drawable.ic_schedule_ld3

            }; } else if(SharedPrefs.getString("Usertype",null).equals("Premium User")){
            gridViewString2 = new String[]{ getResources().getString(R.string.DailyReport), getResources().getString(R.string.CommSettings), getResources().getString(R.string.AddUsers), getResources().getString(R.string.CreditDebit), getResources().getString(R.string.TransactionReport), getResources().getString(R.string.DistributorList), getResources().getString(R.string.RetailerList), getResources().getString(R.string.Commission), getResources().getString(R.string.BankDetails), getResources().getString(R.string.RechargeHistory), getResources().getString(R.string.ComplainList), getResources().getString(R.string.SearchTransaction),getResources().getString(R.string.DownlineTransactions), getResources().getString(R.string.AccountReport), getResources().getString(R.string.PaymentRequest), getResources().getString(R.string.UserPaymentRequest)
            };

            gridViewImageId2 = new int[]{
                    R.drawable.ic_summary_ld3,R.drawable.ic_processing_ld3,R.drawable.ic_add_client_ld3,R.drawable.ic_debit_ld3,R.drawable.ic_tra_arrows_ld3,R.drawable.ic_users_ld3,R.drawable.ic_users_ld3,R.drawable.ic_comission_ld3,R.drawable.ic_bank_ld3,R.drawable.ic_recharge_his_ld3,R.drawable.ic_recharge_his_ld3,R.drawable.ic_search_ld3,R.drawable.ic_downline_ld3,R.drawable.ic_ledger_ld3,R.drawable.ic_money_req_ld3,R.drawable.ic_schedule_ld3
            }; } else if(SharedPrefs.getString("Usertype",null).equals("Administrator")){
            gridViewString2 = new String[]{ getResources().getString(R.string.DailyReport), getResources().getString(R.string.ChangeAPI), getResources().getString(R.string.CommSettings), getResources().getString(R.string.AddUsers), getResources().getString(R.string.CreditDebit), getResources().getString(R.string.TransactionReport), getResources().getString(R.string.DistributorList), getResources().getString(R.string.RetailerList), getResources().getString(R.string.Commission), getResources().getString(R.string.BankDetails), getResources().getString(R.string.RechargeHistory), getResources().getString(R.string.ComplainList), getResources().getString(R.string.SearchTransaction),getResources().getString(R.string.DownlineTransactions), getResources().getString(R.string.AccountReport), getResources().getString(R.string.PaymentRequest), getResources().getString(R.string.UserPaymentRequest)
            };
            gridViewImageId2 = new int[]{ R.drawable.ic_summary_ld3,R.drawable.ic_change_api_gif,R.drawable.ic_processing_ld3,R.drawable.ic_add_client_ld3,R.drawable.ic_debit_ld3,R.drawable.ic_tra_arrows_ld3,R.drawable.ic_users_ld3,R.drawable.ic_users_ld3,R.drawable.ic_comission_ld3,R.drawable.ic_bank_ld3,R.drawable.ic_recharge_his_ld3,R.drawable.ic_recharge_his_ld3,R.drawable.ic_search_ld3,R.drawable.ic_downline_ld3,R.drawable.ic_ledger_ld3,R.drawable.ic_money_req_ld3,R.drawable.ic_schedule_ld3
            }; }else if (SharedPrefs.getString("Usertype",null).equals("Super Admin")) {
            gridViewString2 = new String[]{
                    getResources().getString(R.string.DailyReport), getResources().getString(R.string.CommSettings), getResources().getString(R.string.AddUsers), getResources().getString(R.string.CreditDebit), getResources().getString(R.string.TransactionReport), getResources().getString(R.string.DistributorList), getResources().getString(R.string.RetailerList), getResources().getString(R.string.Commission), getResources().getString(R.string.BankDetails), getResources().getString(R.string.RechargeHistory), getResources().getString(R.string.ComplainList), getResources().getString(R.string.SearchTransaction),getResources().getString(R.string.DownlineTransactions), getResources().getString(R.string.AccountReport), getResources().getString(R.string.PaymentRequest), getResources().getString(R.string.UserPaymentRequest)

            };

            gridViewImageId2 = new int[]{
                    R.drawable.ic_summary_ld3,R.drawable.ic_processing_ld3,R.drawable.ic_add_client_ld3,R.drawable.ic_debit_ld3,R.drawable.ic_tra_arrows_ld3,R.drawable.ic_users_ld3,R.drawable.ic_users_ld3,R.drawable.ic_comission_ld3,R.drawable.ic_bank_ld3,R.drawable.ic_recharge_his_ld3,R.drawable.ic_recharge_his_ld3,R.drawable.ic_search_ld3,R.drawable.ic_downline_ld3,R.drawable.ic_ledger_ld3,R.drawable.ic_money_req_ld3,R.drawable.ic_schedule_ld3
            };
        } else if (SharedPrefs.getString("Usertype",null).equals("Paid User") || SharedPrefs.getString("Usertype",null).equals("Free User")|| SharedPrefs.getString("Usertype",null).equals("API User")) {
            gridViewString2 = new String[]{
                    getResources().getString(R.string.DailyReport), getResources().getString(R.string.Commission), getResources().getString(R.string.BankDetails), getResources().getString(R.string.TransactionReport), getResources().getString(R.string.RechargeHistory), getResources().getString(R.string.ComplainList), getResources().getString(R.string.SearchTransaction), getResources().getString(R.string.AccountReport), getResources().getString(R.string.PaymentRequest)

            };

            gridViewImageId2 = new int[]{
                    R.drawable.ic_summary_ld3,R.drawable.ic_comission_ld3,R.drawable.ic_bank_ld3,R.drawable.ic_tra_arrows_ld3,R.drawable.ic_recharge_his_ld3,R.drawable.ic_recharge_his_ld3,R.drawable.ic_search_ld3,R.drawable.ic_ledger_ld3,R.drawable.ic_money_req_ld3
            };
        } else if (SharedPrefs.getString("Usertype",null).equals("User2")) {
            gridViewString2 = new String[]{
                    getResources().getString(R.string.DailyReport), getResources().getString(R.string.Commission), getResources().getString(R.string.BankDetails), getResources().getString(R.string.TransactionReport), getResources().getString(R.string.RechargeHistory), getResources().getString(R.string.SearchTransaction), getResources().getString(R.string.AccountReport), getResources().getString(R.string.PaymentRequest)

            };

            gridViewImageId2 = new int[]{
                    R.drawable.ic_summary_ld3,R.drawable.ic_comission_ld3,R.drawable.ic_bank_ld3,R.drawable.ic_tra_arrows_ld3,R.drawable.ic_recharge_his_ld3,R.drawable.ic_search_ld3,R.drawable.ic_ledger_ld3,R.drawable.ic_money_req_ld3
            };
        }

        // The adapter reads labels and icons by index, so each branch's two arrays must match in
        // length: 15, 16, 17, 16, 9 and 8 entries, in branch order.
        CustomGridViewActivity2 adapterViewAndroid = new CustomGridViewActivity2(getActivity(), gridViewString2, gridViewImageId2);
        MyGridView androidGridView2 = (MyGridView) rootView.findViewById(R.id.grid_view_image_text2);
        androidGridView2.setAdapter(adapterViewAndroid);
        androidGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {


                // The handler dispatches on the tapped label's text, not its position. Each branch
                // therefore lists the English label and its translated spellings. A label that
                // none of these strings matches falls through to the Coming soon toast.
                if (gridViewString2[i].equals("Recharge History") || gridViewString2[i].equals("રિચાર્જ હિસ્ટરી") || gridViewString2[i].equals("रिचार्ज हिस्ट्री") || gridViewString2[i].equals("रिचार्ज हिस्ट्री")) {
                    startActivity(new Intent(getActivity(), Rechargehistory.class));

                } else if (gridViewString2[i].equals("Search Transaction") || gridViewString2[i].equals("શોધ વ્યવહાર") || gridViewString2[i].equals("खोज लेनदेन") || gridViewString2[i].equals("शोध व्यवहार")) {
                    startActivity(new Intent(getActivity(), SearchTransaction.class));

                } else if (gridViewString2[i].equals("Daily Report") || gridViewString2[i].equals("દૈનિક રિપોર્ટ")|| gridViewString2[i].equals("दैनिक रिपोर्ट")|| gridViewString2[i].equals("दैनिक वृत्तान्त")) {
                    startActivity(new Intent(getActivity(), ActivityAcstmt.class));

                } else if (gridViewString2[i].equals("Create Package") || gridViewString2[i].equals("પેકેજ બનાવો")|| gridViewString2[i].equals("पैकेज बनाएँ")|| gridViewString2[i].equals("पॅकेज तयार करा")) {
                    startActivity(new Intent(getActivity(), CreatePackage.class));

                }else if (gridViewString2[i].equals("Comm. Settings") || gridViewString2[i].equals("કમિશન સેટિંગ્સ")|| gridViewString2[i].equals("कमीशन सेटिंग्स")|| gridViewString2[i].equals("कमिशन सेटिंग्ज")) {
                    showCustomDialogCommSetting();

                } else if (gridViewString2[i].equals("Change API") || gridViewString2[i].equals("API બદલો")
                        || gridViewString2[i].equals("एपीआई बदलें")|| gridViewString2[i].equals("API बदला")) {
                    startActivity(new Intent(getActivity(), ActivityChangeAPI.class));

                } else if (gridViewString2[i].equals("Add Users") || gridViewString2[i].equals("વપરાશકર્તા ઉમેરો")|| gridViewString2[i].equals("\u0909\u092a\u092f\u094b\u0917\u0915\u0930\u094d\u0924\u093e \u091c\u094b\u0921\u093c\u0947\u0902")|| gridViewString2[i].equals("\u0905\u0945\u0921\u094d\u092f\u0941\u0938\u0930")) {
                    startActivity(new Intent(getActivity(), Adduser.class));

                } else if (gridViewString2[i].equals("Credit & Debit") || gridViewString2[i].equals("જમા-ઉધાર")|| gridViewString2[i].equals("क्रेडिट डेबिट")|| gridViewString2[i].equals("जमा खर्च")){
                    // "yes".equalsIgnoreCase also handles a missing KycStatus: null compares
                    // false, so the user gets the KYC dialog instead of the credit screen.
                    if("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus",null)))
                        startActivity(new Intent(getActivity(), CreditBalance.class));
                    else
                        showCustomDialogKyc();

                }else if (gridViewString2[i].equals("Commission") || gridViewString2[i].equals("કમિશન")|| gridViewString2[i].equals("आयोग")|| gridViewString2[i].equals("कमिशन")) {
                    Intent intent = new Intent(getActivity(), Comm.class);
                    intent.putExtra("rechargetype", "DTH");
                    // Several screens start for a result with request code 2000. The Commission,
                    // Payment Request and Bank Details entries also pass a rechargetype extra set
                    // to DTH.
                    startActivityForResult(intent, 2000);
                }else if (gridViewString2[i].equals("Payment Request") || gridViewString2[i].equals("ચુકવણીની વિનંતી")|| gridViewString2[i].equals("भुगतान अनुरोध")|| gridViewString2[i].equals("पैसे विनंती")) {
                    Intent intent = new Intent(getActivity(), Paymentreq.class);
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);
                }else if (gridViewString2[i].equals("Bank Details") || gridViewString2[i].equals("બેંકની વિગત")|| gridViewString2[i].equals("बैंक विवरण")|| gridViewString2[i].equals("बँकडेटेल्स")) {
                    Intent intent = new Intent(getActivity(), Bankdetails.class);
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);
                }else if (gridViewString2[i].equals("Retailer List") || gridViewString2[i].equals("રિટેલર લિસ્ટ")|| gridViewString2[i].equals("रिटेलर लिस्ट")|| gridViewString2[i].equals("विक्रेता यादी")) {
                    Intent intent = new Intent(getActivity(), RetailerList.class);
                    startActivityForResult(intent, 2000);
                }else if (gridViewString2[i].equals("Complain List")) {
                    Intent intent = new Intent(getActivity(), ComplainHistory.class);
                    startActivityForResult(intent, 2000);
                }else if (gridViewString2[i].equals("Distributor List") || gridViewString2[i].equals("ડિસ્ટ્રિબ્યૂટર લિસ્ટ")|| gridViewString2[i].equals("वितरक सूची")|| gridViewString2[i].equals("वितरक यादी")) {
                    Intent intent = new Intent(getActivity(), DistributorList.class);
                    startActivityForResult(intent, 2000);
                }else if (gridViewString2[i].equals("Downline Transactions") || gridViewString2[i].equals("ડાઉનલાઈન ટ્રાંઝેક્શન્સ")|| gridViewString2[i].equals("डाउनलाइन लेन-देन")|| gridViewString2[i].equals("डाउनलाईन ट्रान्सेक्शन")) {
                    Intent intent = new Intent(getActivity(), DownlineReport.class);
                    startActivityForResult(intent, 2000);
                }else if (gridViewString2[i].equals("Account Report") || gridViewString2[i].equals("એકાઉન્ટ રિપોર્ટ")|| gridViewString2[i].equals("खाता रिपोर्ट")|| gridViewString2[i].equals("खाते अहवाल")) {
                    Intent intent = new Intent(getActivity(), ActivityAccountReport.class);
                    startActivityForResult(intent, 2000);
                }else if (gridViewString2[i].equals("Add bank details")) {
                    startActivity(new Intent(getActivity(), ActivityAddBankDetails.class));
                }else if (gridViewString2[i].equals("Add bank")) {
                    startActivity(new Intent(getActivity(), ActivityAddBank.class));
                }else if (gridViewString2[i].equals("Bank list")) {
                    Intent intent = new Intent(getActivity(), BankList.class);
                    startActivityForResult(intent, 2000);
                }else if (gridViewString2[i].equals("Bank details list")) {
                    Intent intent = new Intent(getActivity(), BankDetalisList.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString2[i].equals("User Payment Request") || gridViewString2[i].equals("વપરાશકર્તા ચૂકવણીની માંગ")|| gridViewString2[i].equals("उपयोगकर्ता भुगतान")|| gridViewString2[i].equals("यूजर पेमेंटमेंटची विनंती")) {
                    Intent intent = new Intent(getActivity(), UserPaymentRequest.class);
                    startActivityForResult(intent, 2000);
                }  else {

                    // Reached by any label that no branch above names, in any of the listed
                    // spellings.
                    Toast.makeText(getActivity(),"Coming soon",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Rebuilds the slider from the reply the parsers saved under images. slidercount and urls are
     * reset to the number of slider elements, and one SliderItem is made per address in document
     * order. With no elements, the slider is hidden. Exceptions are logged, and the slider keeps
     * its earlier items if the failure comes before the Items call.
     */
    private void loadslider() {

        try {
            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(SharedPrefs.getString("images", null)); // getting DOM element

            NodeList nl = doc.getElementsByTagName("slider");
            slidercount = nl.getLength();
            urls = new String[slidercount];

            // collect the image URL of every slider node
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);

                // XMLParser.getValue reads the sliderimage child of each slider element. How a
                // missing child is handled is decided inside XMLParser.
                String image = parser.getValue(e, "sliderimage");

                urls[i] = image;

            }


            List<SliderItem> sliderItemList = new ArrayList<>();

            for (int i = 0; i < slidercount; i++) {
                SliderItem sliderItem = new SliderItem();
                sliderItem.setImageUrl(urls[i]);
                sliderItemList.add(sliderItem);
            }

            sliderAdapter.Items(sliderItemList);
            if(slidercount>0)
                sliderView.setVisibility(View.VISIBLE);
            else
                sliderView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets a grid's height to fit all its rows, measuring only the first item and assuming every
     * row has that height. Example: 9 items in 4 columns gives 9 / 4 = 2.25, ceil gives 3 rows, so
     * the height becomes three item heights. When items do not exceed columns, the height stays
     * one item tall.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int items = listAdapter.getCount();
        int rows = 0;

        // measure(0, 0) passes an unspecified MeasureSpec in both directions, so the item reports
        // its natural height.
        View listItem = listAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight();

        float x = 1;
        if( items > columns ){
            x = (float) items / columns;
            rows = (int) Math.ceil(x);
            totalHeight *= rows;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * Starts the refresh for the current session. Signed-in users post their credentials to
     * login.aspx and go through parseResult2. Guests fetch login.aspx with ReqMode=0 and go
     * through parseResultAll2. Both paths rebuild the slider and grids from the reply.
     */
    private void refreshData(){
        //show refreshProgress and hide 'refresh' icon
        try {
            // The spinner is shown and the icon hidden now. Each callback path below, whether
            // success, failure or server error, swaps them back.
            refreshProgress.setVisibility(View.VISIBLE);
            imgRefresh.setVisibility(View.GONE);

            // Username decides the path. After parseResult2 clears the store on a refused login,
            // later calls take the guest branch.
            if (SharedPrefs.contains("Username")) {
                final String FEED_URL = clsVariables.DomailUrl(getContext()) + "login.aspx";
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // Credentials are sent URL-encoded as UTF-8, the same way getAPI sends them.
                hashMap.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
                hashMap.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));

        new WebServicePost(getActivity(),FEED_URL, hashMap, new OnTaskDoneListener()

        {
            @Override
            public void onTaskDone(String responseData) {
                int success = 0;
                // When parseResult2 returns true, it has already saved the reply and updated the
                // header and slider. The steps below rebuild the grids from the saved Usertype.
                success = parseResult2(responseData) ? 1 : 0;
                if (success == 1) {
                    // loadslider reparses the images value parseResult2 has just stored. That
                    // value is this same reply, so the slider ends up with the same items.
                    loadslider();
                    Reports();
                    service();
                    // service2 overwrites the rvService adapter that service() has just set, so a
                    // User2 account sees only Prepaid and DTH; these two calls must stay in this
                    // order. For the same type, the block below hides the second service section
                    // and the add-money, notification and history entry points.
                    if (SharedPrefs.getString("Usertype",null).equals("User2")) {
                        service2();
                    }
                    if (SharedPrefs.getString("Usertype",null).equals("User2")) {
                        ll_service2.setVisibility(View.GONE);
                        addmoney.setVisibility(View.GONE);
                        notification.setVisibility(View.GONE);
                        history_id.setVisibility(View.GONE);
                    }



                    imgRefresh.setVisibility(View.VISIBLE);
                    refreshProgress.setVisibility(View.GONE);
                } else {

                    imgRefresh.setVisibility(View.VISIBLE);
                    refreshProgress.setVisibility(View.GONE);

                    // Reached when parseResult2 returns false. On a refused login, parseResult2
                    // has already cleared the store and finished the host activity before this
                    // toast.
                    Toast.makeText(getActivity(), "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                imgRefresh.setVisibility(View.VISIBLE);
                refreshProgress.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
            }
        }
                )
            .

            execute();
        } else {
                // Guest path: a plain request with ReqMode=0 and no credentials. The reply goes to
                // parseResultAll2.
                final String FEED_URL = clsVariables.DomailUrl(getContext()) + "login.aspx?ReqMode=0";
                System.out.println("OUTPUT:..............." + FEED_URL);

                new WebService(getActivity(), FEED_URL, new OnTaskDoneListener()

                {
                    @Override
                    public void onTaskDone(String responseData) {
                        int success = 0;
                        success = parseResultAll2(responseData) ? 1 : 0;
                        if (success == 1) {

                            // parseResultAll2 has already built the slider from this reply;
                            // loadslider builds it again from the copy saved under images.
                            loadslider();

                            imgRefresh.setVisibility(View.VISIBLE);
                            refreshProgress.setVisibility(View.GONE);
                        } else {

                            imgRefresh.setVisibility(View.VISIBLE);
                            refreshProgress.setVisibility(View.GONE);

                            Toast.makeText(getActivity(), "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError() {
                        imgRefresh.setVisibility(View.VISIBLE);
                        refreshProgress.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();

                    }
                }

                ).

                execute();
            }
    }catch (Exception ex){
        // Exceptions while building or starting either request are only logged.
        ex.printStackTrace();
    }
    }



    /**
     * Reads the guest reply. It takes color and news from the first data element, saves them along
     * with the whole reply under images, shows both service sections with the guest grids, and
     * fills the slider from the reply's slider elements. It returns true only after all of that.
     * With no data element, or on any exception along the way, it returns false, though values
     * committed before the exception stay saved.
     */
    private boolean parseResultAll2(final String result) {
        String color="",news="";
        try {
            // The raw reply is printed to standard output before parsing.
            System.out.println(result);

            try {
                DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));

                Document document = parser.parse(is);
                // normalize merges adjacent text nodes, so getValue's read of the first child sees
                // a tag's whole text rather than a fragment.
                document.getDocumentElement().normalize();



                // Only the first data element is read; any later data elements are ignored.
                NodeList listOfPersons = document.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {
                    Node firstPersonNode = listOfPersons.item(0);
                    Element firstPersonElement = (Element) firstPersonNode;

                    color = getValue("color", firstPersonElement);
                    news = getValue("news", firstPersonElement);


                    // The whole raw reply is saved as images so loadslider can later read its
                    // slider elements again.
                    String images=result;


                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    editor.putString("color", color);
                    editor.putString("news", news);
                    editor.putString("images", images);
                    editor.commit();


                    // Guests see both service sections. For a signed-in User2, refreshData hides
                    // ll_service2 instead.
                    ll_service.setVisibility(View.VISIBLE);
                    ll_service2.setVisibility(View.VISIBLE);

                    // Reports2 and service rebuild both grids from scratch on every guest reply.
                    Reports2();
                    service();


                    // An empty color leaves the text color unchanged. A non-empty value must be in
                    // a form Color.parseColor accepts, such as #RRGGBB; otherwise it throws and
                    // the method returns false.
                    if(!"".equalsIgnoreCase(SharedPrefs.getString("color",null))){
                        tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color",null)));
                    }

                    tvNews.setText(SharedPrefs.getString("news",null));
                    // Guests have no balance, so the main balance shows zero and the units line is
                    // hidden.
                    tv_main_bal.setText("₹ "+0);
                    units.setVisibility(View.GONE);
                    // TextView marquee scrolling only runs while the view is selected, so the news
                    // line is selected after its text is set.
                    tvNews.setSelected(true);



                    // A second parse of the same reply, this time through XMLParser, collects the
                    // slider addresses, as loadslider does from the stored copy.
                    XMLParser parser3 = new XMLParser();
                    Document doc = parser3.getDomElement(result); // getting DOM element
                    NodeList nl = doc.getElementsByTagName("slider");
                    slidercount=nl.getLength();
                    urls = new String[slidercount];
                    // collect the image URL of every slider node
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);

                        String image = parser3.getValue(e, "sliderimage");


                        urls[i] = image;

                    }


                    List<SliderItem> sliderItemList = new ArrayList<>();

                    for (int i = 0; i < slidercount; i++) {
                        SliderItem sliderItem = new SliderItem();
                        sliderItem.setImageUrl(urls[i]);
                        sliderItemList.add(sliderItem);
                    }

                    sliderAdapter.Items(sliderItemList);
                    System.out.println("slidercount: "+slidercount);
                    if(slidercount>0)
                        sliderView.setVisibility(View.VISIBLE);
                    else
                        sliderView.setVisibility(View.GONE);
                    // true is returned only from inside the data branch. A reply without data
                    // falls through to the final false.
                    return true;
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }
    /** Saves and shows the signed-in user's data; false when the answer was a refusal or could not be read. */
    private boolean parseResult2(final String result) {
        // The local strbalance, strusertype, email, strname, fail, success, pending and refund
        // shadow the fields of the same names. This method therefore leaves those fields untouched
        // and passes values on only through the preferences.
        try {
            String strstatus = "", strmessage = "", strbalance = "", strbalance2 = "", strusertype = "",strname="",mobile="",email = "",fail = "",success = "",pending = "",refund = "";
           String color= "",news= "";
            String EnableGateway= "",MinRet= "",MaxRet= "",MinDist= "",MinSd= "",MaxDist= "",MaxSd= "",MinAPIUser= "",MaxAPIUser= "",MinUser= "",MaxUser= "",PINStatus= "",KycStatus= "",whatsapp= "",wallettype="",shopping="",UnitsBlc="",PMerchantID="";
            try {
                DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));

                Document document = parser.parse(is);
                document.getDocumentElement().normalize();


                NodeList listOfPersons = document.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {
                    Node firstPersonNode = listOfPersons.item(0);
                    Element firstPersonElement = (Element) firstPersonNode;

                    // status and message are read first. Only a status of exactly Success,
                    // compared case-sensitively, counts as a login.
                    strstatus = getValue("status", firstPersonElement);
                    strmessage = getValue("message", firstPersonElement);

                    if (strstatus.equals("Success")) {
                        // On success, every tag below is read with getValue, which throws when a
                        // tag is absent. The exception is caught below and the method returns
                        // false before anything is saved, so a reply missing any one of these tags
                        // stores nothing.
                        strbalance = getValue("balance", firstPersonElement);
                        strbalance2 = getValue("balance2", firstPersonElement);
                        strusertype = getValue("usertype", firstPersonElement);
                        email = getValue("email", firstPersonElement);
                        strname = getValue("name", firstPersonElement);
                        mobile = getValue("mobile", firstPersonElement);

                        // The single-letter tags f, s, p and r are saved under fail, success,
                        // pending and refund.
                        fail = getValue("f", firstPersonElement);
                        success = getValue("s", firstPersonElement);
                        pending = getValue("p", firstPersonElement);
                        refund = getValue("r", firstPersonElement);


                        color = getValue("color", firstPersonElement);
                        news = getValue("news", firstPersonElement);

                        EnableGateway = getValue("EnableGateway", firstPersonElement);

                        MinRet = getValue("MinRet", firstPersonElement);
                        MaxRet = getValue("MaxRet", firstPersonElement);
                        MinDist = getValue("MinDist", firstPersonElement);
                        MinSd = getValue("MinSd", firstPersonElement);
                        MaxDist = getValue("MaxDist", firstPersonElement);
                        MaxSd = getValue("MaxSd", firstPersonElement);
                        MinAPIUser = getValue("MinAPIUser", firstPersonElement);
                        MaxAPIUser = getValue("MaxAPIUser", firstPersonElement);
                        MinUser = getValue("MinUser", firstPersonElement);
                        MaxUser = getValue("MaxUser", firstPersonElement);

                        PINStatus = getValue("PINStatus", firstPersonElement);
                        KycStatus = getValue("KycStatus", firstPersonElement);
                        whatsapp = getValue("whatsapp", firstPersonElement);
                        wallettype=getValue("wallettype",firstPersonElement);
                        shopping=getValue("shopping",firstPersonElement);
                        UnitsBlc=getValue("UnitsBlc",firstPersonElement);
                        PMerchantID=getValue("PMerchantID",firstPersonElement);
                    } else {
                        // This one message keeps the session: only a toast is shown and false is
                        // returned, with the stored credentials left in place.
                        if (strmessage.equalsIgnoreCase("Please check your internet connection and try again")) {
                            Toast.makeText(getContext(), "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                            return false;
                        } else {
                            // Any other refusal wipes the whole MyPrefs store, including Username,
                            // Password and cached balances. It then opens SignIn and finishes the
                            // host activity, so the next refresh from a new home screen takes the
                            // guest path.
                            getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
                            Toast.makeText(getActivity(), "Logout", Toast.LENGTH_LONG).show();

                            Intent intent = new Intent(getActivity(), SignIn.class);
                            startActivityForResult(intent, 2000);

                            getActivity().finish();
                            return false;
                        }

                    }
                }else{
                    // A reply without a data element counts as failure, and nothing is saved.
                    return false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            // The full reply is kept under images for loadslider.
            String images=result;


            try {
                SharedPreferences.Editor editor = SharedPrefs.edit();
                editor.putString("fail", fail);
                editor.putString("success", success);
                editor.putString("pending", pending);
                editor.putString("refund", refund);

                editor.putString("color", color);
                editor.putString("news", news);
                editor.putString("images", images);
                // The lang key is reset to en on every successful refresh, whatever value it held
                // before.
                editor.putString("lang","en");
                editor.putString("EnableGateway", EnableGateway);
                editor.putString("MinRet", MinRet);
                editor.putString("MaxRet", MaxRet);
                editor.putString("MinDist", MinDist);
                editor.putString("MaxDist", MaxDist);
                editor.putString("MinSd", MinSd);
                editor.putString("MaxSd", MaxSd);
                editor.putString("MinAPIUser", MinAPIUser);
                editor.putString("MaxAPIUser", MaxAPIUser);
                editor.putString("MinUser", MinUser);
                editor.putString("MaxUser", MaxUser);
                // PINStatus is stored under the key pinsecurity, not under its tag name, so
                // readers must use that key.
                editor.putString("pinsecurity", PINStatus);
                editor.putString("KycStatus", KycStatus);
                editor.putString("whatsapp", whatsapp);
                editor.putString("Balance",strbalance);
                editor.putString("Balance2",strbalance2);
                editor.putString("Name", strname);
                editor.putString("Mobile", mobile);
                editor.putString("Email", email);
                editor.putString("Usertype", strusertype);
                editor.putString("UnitsBlc", UnitsBlc);
                editor.putString("PMerchantID", PMerchantID);
                // wallettype becomes true only for "1"; any other value gives false. shopping
                // becomes true only for "yes" in any letter case.
                if(wallettype.equalsIgnoreCase("1"))
                    editor.putBoolean("wallettype", true);
                else
                    editor.putBoolean("wallettype", false);

                if(shopping.equalsIgnoreCase("yes"))
                    editor.putBoolean("shopping", true);
                else
                    editor.putBoolean("shopping", false);

                // commit writes before returning, so the getString calls below read the values
                // just saved.
                editor.commit();







                // Same slider rebuild as in parseResultAll2, from this reply; slidercount and urls
                // are the fields loadslider also resets.
                XMLParser parser3 = new XMLParser();
                Document doc = parser3.getDomElement(result); // getting DOM element
                NodeList nl = doc.getElementsByTagName("slider");
                slidercount=nl.getLength();
                urls = new String[slidercount];
                // collect the image URL of every slider node
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);

                    String image = parser3.getValue(e, "sliderimage");


                    urls[i] = image;

                }


                List<SliderItem> sliderItemList = new ArrayList<>();

                for (int i = 0; i < slidercount; i++) {
                    SliderItem sliderItem = new SliderItem();
                    sliderItem.setImageUrl(urls[i]);
                    sliderItemList.add(sliderItem);
                }

                sliderAdapter.Items(sliderItemList);
                if(slidercount>0)
                    sliderView.setVisibility(View.VISIBLE);
                else
                    sliderView.setVisibility(View.GONE);

                // Repeats the wallet check from onCreateView, now that the new values are
                // committed.
                if(clsVariables.SingleWallet(getActivity())){
                    bal_dmr_layout.setVisibility(View.GONE);
                }else{
                    bal_dmr_layout.setVisibility(View.VISIBLE);
                }


                tvHomeTitle.setText(SharedPrefs.getString("Name",null));
                tvHomeTitle2.setText(SharedPrefs.getString("Usertype",null));
                // This header balance has no Balance prefix, unlike the one onCreateView writes,
                // so after a refresh it shows only the rupee sign and the amount.
                bal.setText(Html.fromHtml("&#8377; "+SharedPrefs.getString("Balance",null)));
                tv_main_bal.setText(Html.fromHtml("&#8377; "+SharedPrefs.getString("Balance",null)));
                // UnitsBlc is rendered as HTML with no prefix, so any markup in that server value
                // is applied.
                units.setText(Html.fromHtml(SharedPrefs.getString("UnitsBlc",null)));
                dmr_bal.setText(Html.fromHtml("&#8377; "+SharedPrefs.getString("Balance2",null)));

            } catch (Exception ex) {
                // Exceptions while saving or updating views are logged, but the method still
                // returns true. Values committed before the failure stay, and the caller still
                // rebuilds the grids.
                ex.printStackTrace();
            }
            return true;


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;

    }
    /**
     * Returns the text of the first descendant of element with the given tag name, searched in
     * document order, or an empty string when that tag has no child node. For example, a data
     * element containing balance 150.00 gives "150.00", and an empty balance tag gives "". When no
     * such tag exists, item(0) is null and getChildNodes throws; the parsers catch that exception.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = nodeList.item(0).getNodeValue();
        }
        return OperatorRef;

    }

    /**
     * Shows a two-option commission dialog in the NewDialog style. Each option starts its screen
     * and then dismisses the dialog; the close icon only dismisses it.
     */
    private void showCustomDialogCommSetting() {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Inflating against the activity's content view with attachToRoot false gives the dialog
        // layout proper parameters without adding it to that view.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.comm_setting_dialog, viewGroup, false);

        //Now we need an AlertDialog.Builder object
        LinearLayout ll_Create_Package,ll_Set_Commission;
        ll_Create_Package=dialogView.findViewById(R.id.ll_Create_Package);
        ll_Set_Commission=dialogView.findViewById(R.id.ll_Set_Commission);
        ImageView dialog_close=dialogView.findViewById(R.id.dialog_close);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.NewDialog);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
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
                startActivity(new Intent(getActivity(), ActivityCreateCommPackage.class));
                alertDialog.dismiss();
            }
        });

        ll_Set_Commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Administrator gets the admin commission screen. Every other type gets
                // ActivitySetComm.
                if (SharedPrefs.getString("Usertype",null).equals("Administrator")) {
                    startActivity(new Intent(getActivity(), ActivitySetCommAdmin.class));
                }else{
                    startActivity(new Intent(getActivity(), ActivitySetComm.class));
                }
                alertDialog.dismiss();
            }
        });




    }

    /**
     * Shown when Credit & Debit is tapped and KycStatus is not yes. Each call replaces
     * alertDialog3 with a new dialog, and setCancelable(true) lets the back key close it as well.
     */
    private void showCustomDialogKyc() {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_kyc_dialog, viewGroup, false);

        //Now we need an AlertDialog.Builder object
        final Button button_positive;
        final TextView  button_later;


        button_positive=dialogView.findViewById(R.id.button_positive);
        button_later=dialogView.findViewById(R.id.button_later);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.NewDialog);
        builder.setCancelable(true);
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        alertDialog3 = builder.create();
        alertDialog3.show();

        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before MyKYC starts, so it is not still showing over
                // this screen when the user comes back.
                alertDialog3.dismiss();


                Intent intent = new Intent(getActivity(), MyKYC.class);
                startActivity(intent);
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
     * Opens the sign-in screen.
     */
    public void  callLogin(){
        startActivity(new Intent(getActivity(), SignIn.class));
    }



}
