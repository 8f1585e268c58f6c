/*
 * Builds one ProjectShow page per project returned by TableProjects.getGroupsAndChilds for the
 * given status, in query order. The id list is read once in the constructor and never reloaded or
 * filtered, so pages keep the unfiltered order of that query. Each page gets its project id as the
 * "projectID" argument, and getPosition maps an id back to its page index.
 */
package de.elnobex.timeedition.project.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.project.ProjectShow;

import java.util.ArrayList;
import java.util.List;

public class ProjectSectionsPagerAdapter extends FragmentPagerAdapter {

  private List<Long> ids = new ArrayList<>();

  public ProjectSectionsPagerAdapter(FragmentManager fm, Projekt.Status status) {
    super(fm);
    Cursor cursor = TableProjects.getGroupsAndChilds(status);
    while (cursor.moveToNext()) {
      // Column 1 of this query holds the project id.
      ids.add(cursor.getLong(1));
    }
    cursor.close();
  }

  @Override
  public Fragment getItem(int idx) {
    Fragment fragment = new ProjectShow();

    Bundle args = new Bundle();
    args.putLong("projectID", ids.get(idx));

    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public long getItemId(int idx) {
    // Returning the project id means FragmentPagerAdapter keys its stored fragments by project
    // rather than by page index.
    return ids.get(idx);
  }

  /**
   * Page index of the project with this id, -1 when it has no page.
   */
  public int getPosition(long id) {
    return ids.indexOf(id);
  }

  @Override
  public int getCount() {
    return ids.size();
  }
}
