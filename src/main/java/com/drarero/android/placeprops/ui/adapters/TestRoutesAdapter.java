/*
 * Lists test routes, each with buttons to view, edit, start, pause and delete it, plus a progress
 * bar. Which of play, pause and progress bar is visible follows the route's state: started shows
 * pause, stopped shows play, and pending shows the progress bar. Play and pause set the route to
 * PENDING or STOPPED, update the row at once and pass the route to ITestRouteListener; delete
 * passes only the id and leaves any change to the list to the listener. notifyItem lets the caller
 * push a new state for a route id and redraw.
 */
package com.drarero.android.placeprops.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.mock.TestRoute;
import com.drarero.android.placeprops.ui.tests.EditTestRouteActivity;
import com.drarero.android.placeprops.ui.tests.PlotTestRouteActivity;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.List;

public class TestRoutesAdapter extends BaseAdapter {

    private static final String TAG = TestRoutesAdapter.class.getSimpleName();

    /**
     * Called directly by the play, pause and delete clicks, so it must be non-null when those are
     * used.
     */
    private ITestRouteListener mListener;

    private LayoutInflater mInflater;
    private List<TestRoute> mItems;
    /**
     * Holds the holder of whichever row was bound last; each getView overwrites it.
     */
    private ViewHolder mHolder;
    private Context mContext;

    public interface ITestRouteListener {
        void onRouteStateChanged(final TestRoute route);
        void onRouteDelete(final int id);
    }

    public TestRoutesAdapter(final Context context, final List<TestRoute> testRoutes, final ITestRouteListener listener) {
        mListener = listener;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItems = testRoutes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            DrareroLog.d(TAG, "create new ConverView");
            convertView = mInflater.inflate(R.layout.test_row_layout, null);
            mHolder = new ViewHolder();
            mHolder.mName = (TextView) convertView.findViewById(R.id.test_name);
            mHolder.mViewBtn = (Button) convertView.findViewById(R.id.view);
            mHolder.mPlayBtn = (Button) convertView.findViewById(R.id.play);
            mHolder.mEditBtn = (Button) convertView.findViewById(R.id.edit);
            mHolder.mPauseBtn = (Button) convertView.findViewById(R.id.pause);
            mHolder.mDeleteBtn = (Button) convertView.findViewById(R.id.delete);
            mHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);


            convertView.setTag(mHolder);
        } else {
            DrareroLog.d(TAG, "reuse existing");
            mHolder = (ViewHolder) convertView.getTag();
        }

        final TestRoute testRoute = mItems.get(position);
        // The click handlers run later, after mHolder may point at another row, so they capture
        // this local copy to update their own row.
        final ViewHolder holder = mHolder;

        if (testRoute != null) {

            setupVisibility(mHolder, testRoute.getState());

            // The name view is tagged with the route id as a string.
            mHolder.mName.setTag(String.valueOf(testRoute.getId()));
            mHolder.mName.setText(testRoute.getName());


            mHolder.mViewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent viewIntent = new Intent(mContext, PlotTestRouteActivity.class);
                    viewIntent.putExtra("test_route_id", testRoute.getId());
                    mContext.startActivity(viewIntent);
                }
            });

            mHolder.mPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Play does not start the route directly: it marks the route pending, so only
                    // the progress bar shows until the state changes again.
                    testRoute.setState(TestRoute.RouteState.PENDING);
                    setupVisibility(holder, testRoute.getState());
                    mListener.onRouteStateChanged(testRoute);
                }
            });

            mHolder.mPauseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    testRoute.setState(TestRoute.RouteState.STOPPED);
                    setupVisibility(holder, testRoute.getState());
                    mListener.onRouteStateChanged(testRoute);
                }
            });

            mHolder.mEditBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent viewIntent = new Intent(mContext, EditTestRouteActivity.class);
                    viewIntent.putExtra("test_route_id", testRoute.getId());
                    mContext.startActivity(viewIntent);
                }
            });

            mHolder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRouteDelete(testRoute.getId());
                }
            });

        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public TestRoute getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Checks every item and refreshes once for each route whose id matches; an id with no match
     * changes nothing.
     */
    public void notifyItem(final int testRouteId, TestRoute.RouteState state) {
        for (TestRoute item : mItems) {
            if (item.getId() == testRouteId) {
                item.setState(state);
                notifyDataSetChanged();
            }
        }
    }

    private class ViewHolder {
        Button mViewBtn;
        TextView mName;
        Button mEditBtn;
        Button mDeleteBtn;
        Button mPlayBtn;
        Button mPauseBtn;
        ProgressBar mProgressBar;
    }

    /**
     * Switches on the state's int value against the _V constants. Any other value leaves the three
     * views as they were, and the view, edit and delete buttons are never changed here.
     */
    private void setupVisibility(TestRoutesAdapter.ViewHolder holder, TestRoute.RouteState state) {
        switch (state.getValue()) {
            case TestRoute.RouteState.STARTED_V:
                holder.mPlayBtn.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.GONE);
                holder.mPauseBtn.setVisibility(View.VISIBLE);
                break;
            case TestRoute.RouteState.STOPPED_V:
                holder.mPlayBtn.setVisibility(View.VISIBLE);
                holder.mProgressBar.setVisibility(View.GONE);
                holder.mPauseBtn.setVisibility(View.GONE);
                break;
            case TestRoute.RouteState.PENDING_V:
                holder.mPauseBtn.setVisibility(View.GONE);
                holder.mPlayBtn.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
