/*
 * Takes a possibly percent-encoded text, splits it into word tokens and asks WordSearchDatabase
 * which candidates exist as dictionary entries. For two or three tokens, combinations of the
 * tokens are also checked. The matches appear as tappable rows in an AlertDialog built from a
 * layout chosen by the type of the hosting activity. Tapping a row opens
 * ResultAndSearchWordActivity for that row's text and closes the dialog.
 */
package zalvalia.net.english.runnable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import zalvalia.net.english.R;
import zalvalia.net.english.activitys.QuickSearchActivity;
import zalvalia.net.english.activitys.ResultAndSearchWordActivity;
import zalvalia.net.english.activitys.TranslateWebActivity;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.databases.NationToEngDatabase;
import zalvalia.net.english.databases.WordSearchDatabase;

import java.util.ArrayList;
import java.util.List;

public class GetWordRunnable implements Runnable {

    private Activity activity;
    private String word;
    private String languageShortcut;

    private NationToEngDatabase nationToEngDatabase;
    private WordSearchDatabase wordSearchDatabase;

    private SharedPreferences sharedPreferences;

    /**
     * Stores only the text and the activity; preferences and databases are opened on each run().
     */
    public GetWordRunnable(String word, Activity activity) {
        this.word = word;
        this.activity = activity;
    }

    @Override
    public void run() {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The language code selects which NationToEngDatabase is opened; without a stored value it
        // falls back to "vi".
        languageShortcut = sharedPreferences.getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "vi");

        nationToEngDatabase = new NationToEngDatabase(activity, languageShortcut);
        wordSearchDatabase = new WordSearchDatabase(activity);

        List<String> listWord = new ArrayList<>();
        try {
            String[] words;
            // Any failure while decoding or splitting is logged and leaves listWord empty or
            // partial; an empty list ends run() below.
            String decodedText = Uri.decode(word);

            // split the decoded text on non-word characters; letters, marks and digits of any script
            // are word characters (a bare \W on the JVM would cut "sách" into "s" and "ch")
            words = decodedText.split("[^\\p{L}\\p{M}\\p{N}_]");

            for (int i = 0; i < words.length; i++) {
                if (words[i] != null) {
                    listWord.add(words[i]);
                }
            }
        } catch (Exception e) {
            Log.v("", "Error: " + e.toString());
        }

        // Splitting yields empty strings where separators are adjacent or lead the text, e.g. "a,
        // b" gives "a", "", "b". This loop removes them, walking backward so that removals do not
        // shift the indices still to be visited.
        for (int i = listWord.size() - 1; i >= 0; i--) {
            if (listWord.get(i) == null || listWord.get(i).equalsIgnoreCase("")) {
                listWord.remove(i);
            }
        }

        // No tokens means no dialog at all.
        if (listWord.isEmpty()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;

        // QuickSearchActivity gets its own layout; every other activity, TranslateWebActivity
        // included, uses the standard one.
        if (activity instanceof QuickSearchActivity) {
            view = inflater.inflate(R.layout.dialog_word_search_quick, null);
        } else if (activity instanceof TranslateWebActivity) {
            view = inflater.inflate(R.layout.dialog_word_search, null);
        } else {
            view = inflater.inflate(R.layout.dialog_word_search, null);
        }

        builder.setView(view);

        TextView tvWord1 = (TextView) view.findViewById(R.id.tv_word1);
        TextView tvWord2 = (TextView) view.findViewById(R.id.tv_word2);
        TextView tvWord3 = (TextView) view.findViewById(R.id.tv_word3);
        TextView tvWord4 = (TextView) view.findViewById(R.id.tv_word4);

        LinearLayout lnLine1 = (LinearLayout) view.findViewById(R.id.ln_line1);
        LinearLayout lnLine2 = (LinearLayout) view.findViewById(R.id.ln_line2);
        LinearLayout lnLine3 = (LinearLayout) view.findViewById(R.id.ln_line3);

        // Each flag becomes 1 when checkExistsWord returns a positive count for its candidate; the
        // flags also drive divider visibility after the branches.
        int isWord1 = 0, isWord2 = 0, isWord3 = 0, isWord4 = 0;

        // Word1 is always the first token. Only exactly two or three tokens produce combined
        // candidates; one token, or four or more, fall to the last branch, which checks only the
        // first token.
        String word1 = listWord.get(0).trim();
        // With tokens [a, b, c] the candidates are "a", "b a", "a c" and "b a c". Each is looked
        // up separately, and its row is hidden together with its divider when absent.
        if (listWord.size() == 3) {
            String word2 = listWord.get(1) + " " + listWord.get(0);
            word2 = word2.trim();

            String word3 = listWord.get(0) + " " + listWord.get(2);
            word3 = word3.trim();

            String word4 = listWord.get(1) + " " + listWord.get(0) + " " + listWord.get(2);
            word4 = word4.trim();

            int checkWord1 = wordSearchDatabase.checkExistsWord(word1);
            int checkWord2 = wordSearchDatabase.checkExistsWord(word2);
            int checkWord3 = wordSearchDatabase.checkExistsWord(word3);
            int checkWord4 = wordSearchDatabase.checkExistsWord(word4);

            if (checkWord1 > 0) {
                isWord1 = 1;
            }

            if (checkWord2 > 0) {
                isWord2 = 1;
            }

            if (checkWord3 > 0) {
                isWord3 = 1;
            }

            if (checkWord4 > 0) {
                isWord4 = 1;
            }

            if (isWord1 != 0) {
                tvWord1.setText(word1);
            } else {
                tvWord1.setVisibility(View.GONE);
                lnLine1.setVisibility(View.GONE);
            }

            if (isWord2 != 0) {
                tvWord2.setText(word2);
            } else {
                tvWord2.setVisibility(View.GONE);
                lnLine2.setVisibility(View.GONE);
            }

            if (isWord3 != 0) {
                tvWord3.setText(word3);
            } else {
                tvWord3.setVisibility(View.GONE);
                lnLine3.setVisibility(View.GONE);
            }

            // When the three-token phrase is absent, the first token is shown again even if it was
            // not found, so this branch never ends with no row to tap.
            if (isWord4 != 0) {
                tvWord4.setText(word4);
            } else {
                tvWord4.setVisibility(View.GONE);
                tvWord1.setText(word1);
                tvWord1.setVisibility(View.VISIBLE);
            }

        } else if (listWord.size() == 2) {
            tvWord4.setVisibility(View.GONE);
            String word2 = listWord.get(0) + " " + listWord.get(1);
            word2 = word2.trim();

            String word3 = listWord.get(1) + " " + listWord.get(0);
            word3 = word3.trim();

            int checkWord1 = wordSearchDatabase.checkExistsWord(word1);
            int checkWord2 = wordSearchDatabase.checkExistsWord(word2);
            int checkWord3 = wordSearchDatabase.checkExistsWord(word3);

            if (checkWord1 > 0) {
                isWord1 = 1;
            }

            if (checkWord2 > 0) {
                isWord2 = 1;
            }

            if (checkWord3 > 0) {
                isWord3 = 1;
            }

            if (isWord1 != 0) {
                tvWord1.setText(word1);
            } else {
                tvWord1.setVisibility(View.GONE);
                lnLine1.setVisibility(View.GONE);
            }

            if (isWord2 != 0) {
                tvWord2.setText(word2);
            } else {
                tvWord2.setVisibility(View.GONE);
                lnLine2.setVisibility(View.GONE);
            }

            if (isWord3 != 0) {
                tvWord3.setText(word3);
            } else {
                tvWord3.setVisibility(View.GONE);
                lnLine3.setVisibility(View.GONE);
            }

        } else {
            // Both outcomes show the first token and differ only in the explicit VISIBLE; the
            // dividers are left as the layout set them.
            int checkWord1 = wordSearchDatabase.checkExistsWord(word1);
            if (checkWord1 > 0) {
                tvWord1.setText(word1);
                tvWord2.setVisibility(View.GONE);
                tvWord3.setVisibility(View.GONE);
                tvWord4.setVisibility(View.GONE);
            } else {
                tvWord1.setText(word1);
                tvWord1.setVisibility(View.VISIBLE);
                tvWord2.setVisibility(View.GONE);
                tvWord3.setVisibility(View.GONE);
                tvWord4.setVisibility(View.GONE);
            }
        }

        if (isWord1 != 0 && isWord2 != 0 || isWord1 != 0 && isWord3 != 0 || isWord1 != 0 && isWord4 != 0) {
            lnLine1.setVisibility(View.VISIBLE);
        }

        if (isWord2 != 0 && isWord3 != 0 || isWord2 != 0 && isWord4 != 0) {
            lnLine2.setVisibility(View.VISIBLE);
        }

        if (isWord3 != 0 && isWord4 != 0) {
            lnLine3.setVisibility(View.VISIBLE);
        }

        AlertDialog alertDialog = builder.create();

        // The texts are captured once here, after all setText calls, so each listener searches the
        // text its row holds at this point.
        String text1 = tvWord1.getText().toString();
        String text2 = tvWord2.getText().toString();
        String text3 = tvWord3.getText().toString();
        String text4 = tvWord4.getText().toString();

        tvWord1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchWord(alertDialog, text1);
            }
        });

        tvWord2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchWord(alertDialog, text2);

            }
        });

        tvWord3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchWord(alertDialog, text3);

            }
        });

        tvWord4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchWord(alertDialog, text4);
            }
        });


        // The dialog is shown only when at least one of the four rows carries non-empty text,
        // whether or not that row is visible.
        if (!text1.equalsIgnoreCase("") || !text2.equalsIgnoreCase("") || !text3.equalsIgnoreCase("") || !text4.equalsIgnoreCase("")) {
            alertDialog.show();
        }
    }

    /**
     * Lower-cases and trims the chosen text before passing it as EXTRA_WORD_SEARCH, starts the
     * result screen, then dismisses the dialog that received the tap.
     */
    private void searchWord(AlertDialog alertDialog, String phrase) {
        Intent i = new Intent(activity, ResultAndSearchWordActivity.class);
        i.putExtra(Constants.EXTRA_WORD_SEARCH, phrase.toLowerCase().trim());
        activity.startActivity(i);
        alertDialog.dismiss();
    }
}
