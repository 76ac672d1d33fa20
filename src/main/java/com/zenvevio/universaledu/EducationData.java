/*
 * Shows a data menu with two groups of buttons, one for the role "EDUCATION HUB" and one for every
 * other role, picked from the SESSION role saved at login. Each button writes a form URL and a
 * screen title into the myKey preferences and then opens MyProfile. Hub-group buttons put
 * role=EDUCATION HUB in the URL as fixed text, while centre-group buttons send the stored role.
 * The options menu offers logout and mail as on the other screens.
 */
package com.zenvevio.universaledu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class EducationData extends AppCompatActivity {
    public Button btn_training_center,btn_admission_list,btn_money,btn_centre_admission,btn_centre_money;
    public String login_id,user_role,user_name;
    public ScrollView layout_hub,layout_centre;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_data);
        setTitle("DATA");
        btn_training_center=findViewById(R.id.btn_training_center);
        btn_admission_list=findViewById(R.id.btn_admission_list);
        btn_money=findViewById(R.id.btn_money);
        layout_hub=findViewById(R.id.layout_hub);
        layout_centre=findViewById(R.id.layout_centre);
        btn_centre_admission=findViewById(R.id.btn_centre_admission);
        btn_centre_money=findViewById(R.id.btn_centre_money);
        user_role=getSharedPreferences("SESSION", MODE_PRIVATE).getString("role","default value");
        login_id=getSharedPreferences("SESSION", MODE_PRIVATE).getString("login_id","default value");
        user_name=getSharedPreferences("SESSION", MODE_PRIVATE).getString("user_name","default value");
        // The match is exact and case-sensitive. A missing role reads as "default value" and so
        // shows the centre group.
        if (user_role.equals("EDUCATION HUB"))
        {
            layout_centre.setVisibility(View.GONE);
        }else {
            layout_hub.setVisibility(View.GONE);
        }

        btn_training_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(EducationData.this, MyProfile.class);
                // commit finishes writing url2 and myprofile before MyProfile starts, and the
                // intent itself carries no extras.
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/centre_details.php?user_id="+login_id+"&role=EDUCATION HUB").commit();
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "Training Centres").commit();
                startActivity(i);
            }
        });
        btn_admission_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(EducationData.this, MyProfile.class);
                // Same page as the training-centre button, with view=admission added to the query.
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/centre_details.php?user_id="+login_id+"&role=EDUCATION HUB&view=admission").commit();
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "View Admissions").commit();
                startActivity(i);
            }
        });
        btn_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(EducationData.this, MyProfile.class);
                // The hub group sends the fixed role text; btn_centre_money opens the same
                // money.php with the stored role instead.
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/money.php?user_id="+login_id+"&role=EDUCATION HUB").commit();
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "View Money").commit();
                startActivity(i);
            }
        });
        btn_centre_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(EducationData.this, MyProfile.class);
                // user_role is the value read in onCreate, so a role changed in SESSION later is
                // not picked up by this screen.
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/money.php?user_id="+login_id+"&role="+user_role).commit();
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "View Money").commit();
                startActivity(i);
            }
        });

        btn_centre_admission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(EducationData.this, MyProfile.class);
                // Centre admissions use student_details.php, a different page from the hub's
                // admission list.
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/student_details.php?user_id="+login_id+"&role="+user_role).commit();
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "View Admissions").commit();
                startActivity(i);
            }
        });



    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.findItem(R.id.menuLogout);
        getMenuInflater().inflate(R.menu.logout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menuLogout:
                SharedPreferences preferences = getSharedPreferences("SESSION", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // clear removes every SESSION key, and apply writes to disk in the background.
                editor.clear();
                editor.apply();
                Toast.makeText(this, "Logout", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, MainActivity.class));
                // finish removes this screen, so Back from MainActivity does not return to it.
                finish();
                return true;
            case R.id.menuMail:
                Intent i=new Intent(getApplicationContext(), MyProfile.class);
                // login_id is read fresh from SESSION, while the role comes from the field set in
                // onCreate.
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/mail.php?user_id="+getSharedPreferences("SESSION", MODE_PRIVATE).getString("login_id","default value")+"&role="+user_role).commit();
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "Mail").commit();
                startActivity(i);
                return true;
        }

        // Items that match neither case also report the selection as handled.
        return true;
    }
}
