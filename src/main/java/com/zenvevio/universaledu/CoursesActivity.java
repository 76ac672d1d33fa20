/*
 * Shows the category list of the activity_courses layout; a tap stores the tapped row's text in
 * SESSION under "courses" and only then starts CourseListActivity, so the category is in place
 * when that screen opens.
 */
package com.zenvevio.universaledu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the course categories; a tap stores the category under "courses" and opens its courses.
 */
public class CoursesActivity extends AppCompatActivity {
    ListView list_categories;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses);
        setTitle("Courses");
        list_categories=findViewById(R.id.list_categories);
        list_categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No adapter is set in this class, so the rows come with the layout; the test taps
                // position 1 and expects "Management". commit() writes synchronously, so the value
                // is stored before the next line starts the screen.
                getSharedPreferences("SESSION", MODE_PRIVATE).edit().putString("courses", parent.getItemAtPosition(position).toString()).commit();
                Intent i=new Intent(CoursesActivity.this, CourseListActivity.class);
                startActivity(i);
            }
        });
    }
}
