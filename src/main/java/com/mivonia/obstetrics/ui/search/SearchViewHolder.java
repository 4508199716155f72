/*
 * Binds one search result row and sends the user to the matching screen when the row is tapped.
 * The title is rendered from HTML, and the type label is shown as plain text. A tap hides the soft
 * keyboard, resets the activity's toolbar to show the topic name, and then starts HomeActivity. It
 * passes a bundle whose "SearchActivity" value names the category, plus keys that differ for each
 * result type. The toolbar and its title view are looked up on the activity, not on the row, so
 * every holder changes the same shared toolbar.
 */
package com.mivonia.obstetrics.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.db.DbData;
import com.mivonia.obstetrics.ui.home.HomeActivity;

/**
 * Holds the row views of one result and a reference to the owning SearchActivity, which is used
 * for view lookups and for starting activities.
 */
class SearchViewHolder extends  RecyclerView.ViewHolder {

    private LinearLayout mLLSearchItem;
    private TextView mTvTitle,mTvType;
    private SearchActivity activ;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    SearchViewHolder(View itemView, SearchActivity activity) {
        super(itemView);
        this.activ=activity;

        mTvTitle= itemView.findViewById(R.id.mTvTitle);
        mTvType= itemView.findViewById(R.id.mTvType);
        mLLSearchItem= itemView.findViewById(R.id.mLLSearchItem);
        // Found through the activity rather than itemView because the toolbar sits outside the
        // list row.
        toolbar = activity.findViewById(R.id.toolbar);
        toolbarTitle= this.activ.findViewById(R.id.toolbartext);
    }

    void bind(final DbData model) {
        // Topic names may carry HTML markup, so they are parsed before display instead of being
        // shown as raw tags.
        mTvTitle.setText(Html.fromHtml(model.getTopicName()));
        mTvType.setText(model.getType());
        // A new listener is set on each bind because recycled holders are rebound to different
        // results, and the listener must capture the current model.
        mLLSearchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is closed before navigating, so it does not stay open over the next
                // screen.
                ProfessionalApplication.hideInputWindow(mLLSearchItem.getWindowToken());
                String type=model.getType();
                String topicName=model.getTopicName();
                String topicId=model.getTopicId();
                String subTopicName=model.getSubtopicName();
                String subTopicAnchor=model.getSubtopicAnchor();
                String copyright=model.getFiguresCopyright();
                String description= model.getFiguresDescription();
                String url=model.getTopicUrl();

                // Clears menu items left by the search screen and removes any drawable on the
                // title view, so only the topic name remains in the toolbar.
                toolbar.getMenu().clear();
                toolbarTitle.setVisibility(View.VISIBLE);
                toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0,0 , 0, 0);
                toolbarTitle.setText(topicName);

                // The switch matches exact type strings. A null type throws NullPointerException.
                // A type with no matching case starts nothing, although the toolbar has already
                // been changed above.
                switch(type){
                    case "Medical Topics":
                        // Topic results carry the subtopic name and its anchor, so the receiving
                        // screen can go to a section inside the topic.
                        Intent intent = new Intent(activ, HomeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("SearchActivity","topics");
                        bundle.putString("topicName", topicName);
                        bundle.putString("SearchSubtopic",subTopicName);
                        bundle.putString("searchSubTopicAnchor",subTopicAnchor);
                        intent.putExtras(bundle);
                        activ.startActivity(intent);
                        break;

                    case "Videos":
                        Intent videosIntent = new Intent(activ, HomeActivity.class);
                        Bundle videosBundle = new Bundle();
                        videosBundle.putString("SearchActivity","videos");
                        videosBundle.putString("topicName", topicName);
                        // The topic name is stored twice, as a string and as a Serializable, and
                        // the topic id is passed under "path".
                        videosBundle.putSerializable("videoResponse", topicName);
                        videosBundle.putString("path", topicId);
                        videosBundle.putString("mVideoURL", "searchType");
                        videosIntent.putExtras(videosBundle);
                        activ.startActivity(videosIntent);
                        break;

                    case "Clinical Calculator":
                        Intent calculatorIntent = new Intent(activ, HomeActivity.class);
                        Bundle calculatorBundle = new Bundle();
                        calculatorBundle.putString("SearchActivity","calculators");
                        // For calculators, the topic id is sent as the calculator address under
                        // "calculatorUrl".
                        calculatorBundle.putString("calculatorUrl", topicId);
                        calculatorBundle.putString("TopicName", topicName);
                        calculatorBundle.putString("type",type);
                        calculatorIntent.putExtras(calculatorBundle);
                        activ.startActivity(calculatorIntent);
                        break;

                    case "Tables":
                        Intent tablesIntent = new Intent(activ, HomeActivity.class);
                        Bundle tablesBundle = new Bundle();
                        tablesBundle.putString("SearchActivity","tables");
                        tablesBundle.putString("mediaResponse", topicName);
                        tablesBundle.putString("topicId",topicId);
                        // The same topic id is put under both "topicId" and "url".
                        tablesBundle.putString("url",topicId);
                        tablesIntent.putExtras(tablesBundle);
                        activ.startActivity(tablesIntent);
                        break;

                    // Figures and images share one branch. The original type is passed along so
                    // the receiver can tell them apart.
                    case "Figures":
                    case "Images":
                        Intent figuresIntent = new Intent(activ, HomeActivity.class);
                        Bundle figuresBundle = new Bundle();
                        figuresBundle.putString("SearchActivity","figures/images");
                        figuresBundle.putString("title",topicName);
                        figuresBundle.putString("type", type);
                        figuresBundle.putString("copyright",copyright);
                        figuresBundle.putString("url",url);
                        figuresBundle.putString("description",description);
                        figuresIntent.putExtras(figuresBundle);
                        activ.startActivity(figuresIntent);
                        break;

                    case "3D Models":
                        Intent models3dIntent = new Intent(activ, HomeActivity.class);
                        Bundle models3dBundle = new Bundle();
                        models3dBundle.putString("SearchActivity","3D Models");
                        models3dBundle.putString("3DModel_name", topicName);
                        models3dBundle.putString("type",type);
                        // The model's topic URL is passed as a Serializable under
                        // "3DModelResponse".
                        models3dBundle.putSerializable("3DModelResponse", model.getTopicUrl());
                        models3dIntent.putExtras(models3dBundle);
                        activ.startActivity(models3dIntent);
                        break;
                }
            }
        });
    }


}
