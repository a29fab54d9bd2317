/*
 * onCreate builds the list once from the launcher activities, sorted by label and cut to one entry
 * a package, and checks the rows whose package is already stored. Each tap edits chosenApps and
 * writes the whole set back at once, so the stored choice follows every tap without a save step.
 */
package onetwothree.dev.lock.main.ui.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.caldano.lockscreentemplate.util.SettingsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Lists the installed launchable apps with a check each, one row a package. The checked apps'
 * package names are stored in SettingsHelper: they are the lock screen's notification sources.
 */
public class ApplicationPickerActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private List<ResolveInfo> apps;
    private Set<String> chosenApps;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager packageManager = getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities with MAIN and LAUNCHER are returned, so apps without a launcher entry
        // are never offered.
        apps = packageManager.queryIntentActivities(launcherIntent, 0);
        // Sorting before the duplicate removal means that, for a package with several launcher
        // activities, the entry kept and shown is the one whose label sorts first.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
        // One row a package: a package's further launcher entries go.
        Set<String> packages = new HashSet<>();
        for (Iterator<ResolveInfo> it = apps.iterator(); it.hasNext(); ) {
            if (!packages.add(it.next().activityInfo.packageName)) {
                it.remove();
            }
        }
        // onItemClick edits this set in place and passes it back to setNotificationApps on every
        // tap.
        chosenApps = SettingsHelper.getNotificationApps(this);

        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo app : apps) {
            labels.add(app.loadLabel(packageManager));
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        // Row i and apps.get(i) share one index because labels were built from apps in the same
        // order; onItemClick relies on this to map a position to a package.
        for (int i = 0; i < apps.size(); i++) {
            listView.setItemChecked(i, chosenApps.contains(apps.get(i).activityInfo.packageName));
        }
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String packageName = apps.get(position).activityInfo.packageName;
        // In CHOICE_MODE_MULTIPLE the list toggles the row before calling this listener, so
        // isItemChecked already gives the new state.
        if (listView.isItemChecked(position)) {
            chosenApps.add(packageName);
        } else {
            chosenApps.remove(packageName);
        }
        SettingsHelper.setNotificationApps(this, chosenApps);
    }
}
