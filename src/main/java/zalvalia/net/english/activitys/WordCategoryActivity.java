/*
 * Shows a list of lesson names read once from a VocabularyDatabase opened with the arguments
 * below. The database is closed right after getAllLesson, and from then on the adapter works only
 * from the lessons list held in memory.
 */
package zalvalia.net.english.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalia.net.english.R;
import zalvalia.net.english.databases.Lesson;
import zalvalia.net.english.databases.VocabularyDatabase;

import java.util.ArrayList;

public class WordCategoryActivity extends AppCompatActivity {
    ImageView ivBack;
    TextView tvTitle;
    ListView lvCategory;
    VocabularyDatabase database;
    ArrayList<Lesson> lessons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_category);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("Lop 1");
        database = new VocabularyDatabase(this,"Lop 1", "a.db");
        // Loaded before the adapter is built, because CategoryAdapter hands this list to its
        // superclass in its constructor and getView indexes into it.
        lessons=database.getAllLesson();
        database.close();
        lvCategory = findViewById(R.id.lv_category);
        lvCategory.setAdapter(new CategoryAdapter());
    }

    private class CategoryAdapter extends ArrayAdapter<Lesson> {
        public CategoryAdapter() {
            super(WordCategoryActivity.this, R.layout.item_lv_category, lessons);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered; a reused row just has its text
            // replaced.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_lv_category, null);
            }
            TextView word = (TextView) convertView.findViewById(R.id.tv_word_history);
            word.setText(lessons.get(position).name);
            return convertView;
        }
    }
}
