package com.mivonia.obstetrics.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.utils.StorageUtil;

/**
 * Hosts SearchFragment in container_fragment through the framework FragmentManager from
 * android.app.
 */
@SuppressWarnings("deprecation")
public class SearchActivity extends AppCompatActivity {
    private StorageUtil msearchStore;

    TextView searchTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        msearchStore = StorageUtil.getInstance(getApplicationContext());
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the stored query each time the activity is created, including after recreation.
        msearchStore.setString("queryText","");
        // A failure here is only logged, but the calls below use the action bar without a guard.
        try{
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }catch (Exception mEx){
            mEx.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfessionalApplication.hideInputWindow(toolbar.getWindowToken());//hiding the virtual keyboard when back button is pressed

                // Up pops one fragment level first and finishes only when nothing is stacked.
                // Unlike onBackPressed, it does not reset searchPos.
                if (getFragmentManager().getBackStackEntryCount() > 0) {//if backstack available
                    getFragmentManager().popBackStack();//removes the top of the backstack
                } else {
                    finish();//exits the activity
                }
            }
        });

        searchTextView = findViewById(R.id.toolbartext);
        searchTextView.setVisibility(View.GONE);
        // Adds the fragment only on first creation. After recreation the framework restores it, so
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {//when activity created
            getFragmentManager().beginTransaction()//starting a new transaction of fragments
                    .add(R.id.container_fragment, SearchFragment.newInstance(),"SearchFragment")//gets initialized with this fragment
                    .commit();//triggers the function to update the UI further.trasaction is added to the UI thread to be scheduled for execution with this command.
        }
    }

    @Override
    public void onBackPressed() {
        /*checking for back stack is greater than 0 for navigation back */
        if (getFragmentManager().getBackStackEntryCount() > 0) {//if backstack available
            getFragmentManager().popBackStack();//removes the top of the backstack
        } else {
            // Leaving search resets the stored result position to 0.
            msearchStore.setString("searchPosStr","searchPosStr");
            msearchStore.setInt("searchPos",0);
            super.onBackPressed();//otherwise default back handling
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the options menu on every return to the foreground.
        invalidateOptionsMenu();
    }


}
