/*
 * Shows a terms/privacy style page: onCreateView inflates the layout, builds a page address from
 * the domain address held by clsVariables and starts a WebService fetch for it. The listener then
 * hides the progress bar and either renders the reply as HTML in the text view or shows an error
 * toast. The fetch runs after the view is returned, so the progress bar stays visible until a
 * callback arrives. getValue is a small DOM helper that reads the text of the first element with a
 * given tag.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FragmentTerms extends Fragment {

    ProgressBar mProgressBar;
    TextView tvData;
    View rootView;
    CustomProgress customProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_terms_privacy, container, false);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tvData = (TextView) rootView.findViewById(R.id.tvData);

        try {
            String FEED_URL = clsVariables.DomailUrl(getContext());
            // Drops the "mobile4/" path segment wherever it occurs in the domain address and
            // appends the page name, so the page is fetched from the parent path.
            FEED_URL = FEED_URL.replace("mobile4/", "") + "redlrcpayne2.html";
            System.out.println(FEED_URL);
            // Both callbacks touch mProgressBar and tvData, so those views must be found before
            // the task starts.
            new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    mProgressBar.setVisibility(View.GONE);
                    tvData.setText(Html.fromHtml(responseData));
                }


                @Override
                public void onError() {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;

    }

    /**
     * When no element has the tag, item(0) returns null and the call throws; an element with no
     * children gives an empty string.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();

        Node node = nodes.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }
}
