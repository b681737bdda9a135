package info.prilevan.networksearch;

import android.support.v7.app.AppCompatActivity;

// PLACEHOLDER (a later issue makes it real)
public class ConnectionsActivity extends AppCompatActivity {
}
