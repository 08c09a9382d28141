/*
 * Hosts the audio section. It inflates fragment_audio, then in onActivityCreated binds a ViewPager
 * of five tagged pages to a TabLayout and starts the player control's timer, which onDestroy()
 * stops again. A host that implements AudioFragmentCallback is held as callback from onAttach to
 * onDetach. The interface declares no methods, so nothing is called through it here.
 */
package apps.qinqinxiong.com.qqbearsong.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apps.qinqinxiong.com.qqbearsong.ui.base.audio.AudioPagerAdapter;
import apps.qinqinxiong.com.qqbearsong.ui.base.audio.AudioPlayerControl;

import com.solmetec.apps.qqbearsong.R;

public class AudioFragment extends Fragment {
    private ViewPager viewPager = null;
    private TabLayout tabLayout = null;
    /**
     * Null when the layout has no audio_play_control view; both lifecycle methods that use it
     * check for this first.
     */
    private AudioPlayerControl audioPlayerControl = null;
    private AudioFragmentCallback callback = null;

    public AudioFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // manager.
        return inflater.inflate(R.layout.fragment_audio, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AudioFragmentCallback) {
            callback = (AudioFragmentCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are looked up here, not in onCreate, because getView() only returns the layout
        // once onCreateView has run; the pager and tab ids must exist in fragment_audio or the
        // calls below throw NullPointerException.
        viewPager = (ViewPager)getView().findViewById(R.id.audio_pager);
        tabLayout = (TabLayout)getView().findViewById(R.id.tl_audio_fragment);
        audioPlayerControl = (AudioPlayerControl)getView().findViewById(R.id.audio_play_control);

        /*set up view pager*/
        String[] tags = new String[]{"儿歌", "故事", "国学", "英语", "纯音乐"};
        // The adapter gets the fragment manager and the five tags, and the pager opens on the
        // first page.
        viewPager.setAdapter(new AudioPagerAdapter(getFragmentManager(), tags));
        viewPager.setCurrentItem(0);

        // Tabs that are not selected draw black text and the selected tab draws red.
        tabLayout.setTabTextColors(Color.BLACK, Color.RED);
        // Called after setAdapter so the tabs are built from the adapter already in place; from
        // then on tab and page selection follow each other.
        tabLayout.setupWithViewPager(viewPager);

        // The control may be missing from the layout, so it is checked before the timer starts;
        // onDestroy() stops the timer again.
        if (null != audioPlayerControl) {
            audioPlayerControl.setTimerRunning(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != audioPlayerControl) {
            audioPlayerControl.setTimerRunning(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference taken in onAttach(Context) so the fragment no longer holds the context.
        callback = null;
    }

    public interface AudioFragmentCallback {

    }
}
