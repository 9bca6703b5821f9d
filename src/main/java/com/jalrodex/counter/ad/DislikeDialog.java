/*
 * Shows a custom dislike dialog for an ad, built on the SDK's TTDislikeDialogAbstract base. The
 * constructor flattens the DislikeInfo filter words into one list, and FilterAdapter feeds that
 * list to the dislike list view in onCreate. Tapping a row dismisses the dialog and passes the
 * chosen word to the FilterWordListener. If the info carries a personalization prompt, a text view
 * shows it; a tap reports it to the PersonalizePromptListener and then opens the SDK's prompt
 * activity. Both listeners are optional and are read only when the user taps.
 */
package com.jalrodex.counter.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.jalrodex.counter.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    final DislikeInfo dislikeInfo;
    final PersonalizationPrompt personalizationPrompt;
    /**
     * Leaf words only, in depth-first order; built once in the constructor and not changed
     * afterwards.
     */
    final List<FilterWord> filterWords;

    private FilterWordListener itemListener;
    private PersonalizePromptListener promptListener;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        this.filterWords = flattenWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }


    /**
     * Recursively replaces each word that has second-level options with its leaf options, so
     * nested groups show as plain rows. Example: [A, B{B1, B2}, C] becomes [A, B1, B2, C]. A null
     * list gives an empty list.
     */
    private List<FilterWord> flattenWords(List<FilterWord> filterWords) {
        List<FilterWord> words = new ArrayList<>();
        if (filterWords != null) {
            for (FilterWord filterWord : filterWords) {
                if (!filterWord.hasSecondOptions()) {
                    words.add(filterWord);
                } else {
                    words.addAll(flattenWords(filterWord.getOptions()));
                }
            }
        }
        return words;
    }

    public void setItemListener(FilterWordListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setPromptListener(PersonalizePromptListener promptListener) {
        this.promptListener = promptListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;//Do not set view params
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Returned to the base class as the list view's id; it must match the view looked up in
        // onCreate.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTDislikeListView dislikeView = findViewById(R.id.lv_dislike_custom);

        dislikeView.setAdapter(new FilterAdapter());

        dislikeView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View view, int position, long id) {
                        // The dialog closes before the listener runs. If the item lookup throws,
                        // the listener is still called, with null.
                        DislikeDialog.this.dismiss();
                        if (itemListener != null) {
                            FilterWord filterWord = null;
                            try {
                                filterWord = (FilterWord) parent.getAdapter().getItem(position);
                            } catch (Throwable e) {
                            }
                            itemListener.onWordSelected(filterWord);
                        }
                    }
                });

        // The prompt view is made visible only when a prompt exists; otherwise it keeps the
        // visibility the layout gives it.
        if (personalizationPrompt != null) {
            TextView promptView = findViewById(R.id.tv_personalize_prompt);
            promptView.setVisibility(View.VISIBLE);
            promptView.setText(personalizationPrompt.getName());
            promptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (promptListener != null) {
                        promptListener.onPromptClick(personalizationPrompt);
                    }
                    startPersonalizePromptActivity();
                }
            });
        }
    }

    public interface FilterWordListener {
        void onWordSelected(FilterWord filterWord);
    }

    public interface PersonalizePromptListener {
        void onPromptClick(PersonalizationPrompt prompt);

    }

    class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows map one-to-one onto filterWords, so a row position is also the list index, and
            // getItemId returns that same number.
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int i) {
            return filterWords == null ? null : filterWords.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            FilterWord filterWord = (FilterWord) getItem(i);
            // A new TextView is built on every call; the recycled view argument is not used.
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            notifyDataSetChanged();
            return textView;
        }
    }
}
