/*
 * Runs an image picker screen: onCreate reads the launching intent's extras to set up the title
 * banner, the tabs, the pick limit and the camera button, then links a ViewPager of fragment pages
 * to a TabLayout. Picked images come in through addImage (the camera result too) and leave through
 * removeImage; both keep the two selection lists and the count prompt in step. setResultIntent
 * turns the lists into two arrays on the result intent and finishes. A camera capture starts in
 * pickImageFromCamera and returns in onActivityResult, with tempUri carrying the target file
 * between the two.
 */
package com.jallafen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Picker screen that hosts the gallery tab and, optionally, a web image search tab. It collects
 * chosen image paths and returns them to the caller. The selection is held in two parallel lists:
 * addimageinfo holds the path or URI string, and fromCamera holds true when the image came from the
 * camera.
 */
public class JallaFenGalleryActivity extends AppCompatActivity
{
    PagerAdapter pagerAdapter;
    TextView showcount;
    ImageView hide;

    ViewPager viewPager;
    ArrayList<String> addimageinfo;
    AddImageAdapter addImageAdapter;
    RecyclerView addRecyclerView;
    ImageButton done;
    RelativeLayout addimageLayout;
    /**
     * -1 means single-pick mode: the done button is hidden and the first addImage returns the
     * result at once; any other value is the target count used in the "Please select" prompt.
     */
    int no_of_images=-1;
    int count = 0;
    ArrayList<Boolean> fromCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jallafen_gallery_activity_view_pager);
        // After the process was killed while the camera app was in front, the static tempUri is
        // gone; the saved state still holds it.
        if (savedInstanceState != null)
            tempUri = savedInstanceState.getParcelable("tempUri");

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        final TextView titleView=(TextView)findViewById(R.id.titlebar);

        // Decides whether one tab or two are added; the tab count is later passed to
        // MyPageAdapter, so the pager has exactly as many pages as there are tabs.
        boolean searchEnable=getIntent().getBooleanExtra("GoogleSearch",false);


        String title=getIntent().getStringExtra("title");


        if(title!=null)
        {
            titleView.setText(title);

            // Only onFinish does any work: 4000 ms after onCreate the title slides away, and the
            // 1000 ms ticks are ignored.
            CountDownTimer countDownTimer = new CountDownTimer(4000,1000)
            {
                public void onTick(long millisUntilFinished)
                {

                }
                public void onFinish()
                {
                    // The title moves up by three times its own height, for example 0 to -144 px
                    // for a 48 px title, over 700 ms; setFillAfter keeps it there until
                    // onAnimationEnd sets it to GONE.
                    TranslateAnimation anim = new TranslateAnimation(0,0, 0, -titleView.getHeight()*3);
                    anim.setDuration(700);
                    anim.setFillAfter(true);
                    anim.setAnimationListener(new Animation.AnimationListener()
                    {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {}

                        public void onAnimationEnd(Animation animation) {
                            titleView.setVisibility(View.GONE);
                        }
                    });
                    titleView.startAnimation(anim);
                }
            }.start();
        }
        else
        {
            titleView.setVisibility(View.GONE);
        }

        // Used both as the pager page and as the tab index, so it must be below the tab count:
        // getTabAt returns null past the end and select() then throws; with search off only 0 is
        // valid.
        int currentPage=getIntent().getIntExtra("CURRENT_ITEM", CGGallery.CGGalleryPage.LOCAL.ordinal());

        String galleryTitle=getIntent().getStringExtra("galleryTitle");
        if(galleryTitle==null)
        {
            galleryTitle="Gallery";
        }

        // With a single tab the tab strip and header serve no purpose, so both are hidden.
        if(!searchEnable)
        {

            tabLayout.addTab(tabLayout.newTab().setText(galleryTitle));

            findViewById(R.id.headerlayout).setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);

        }
        else
        {
            tabLayout.addTab(tabLayout.newTab().setText(galleryTitle));
            tabLayout.addTab(tabLayout.newTab().setText("Web Image Search"));
        }
        done =(ImageButton)findViewById(R.id.done);
        done.setOnClickListener(clicklistener);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        showcount=(TextView)findViewById(R.id.showcount);
        hide=(ImageView)findViewById(R.id.hide);
        fromCamera=new ArrayList<Boolean>();
        hide.setOnClickListener(clicklistener);
        no_of_images=getIntent().getIntExtra("no_of_images",-1);
        // In single-pick mode addImage finishes the screen by itself, so a done button is not
        // needed.
        if(no_of_images==-1)
        {
            done.setVisibility(View.GONE);
        }
        addimageLayout=(RelativeLayout)findViewById(R.id.addimageLayout);
        // Built after the tabs are added so getTabCount() is final; this constructor also sets
        // mFragmentManager and mFragmentTags, which getFragment relies on.
        pagerAdapter = new MyPageAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        tabLayout.getTabAt(currentPage).select();

        Log.d("JallaFenGalleryActivity","current page "+currentPage);
        addimageinfo = new ArrayList<String>();
        addImageAdapter = new AddImageAdapter(JallaFenGalleryActivity.this, addimageinfo);
        addRecyclerView=(RecyclerView)findViewById(R.id.addrecyclerView);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(JallaFenGalleryActivity.this, LinearLayoutManager.HORIZONTAL, false);
        addRecyclerView.setLayoutManager(horizontalLayoutManager);
        addRecyclerView.setAdapter(addImageAdapter);

        ImageView camera=(ImageView)findViewById(R.id.camera);
        camera.setOnClickListener(clicklistener);
        boolean showCamera=getIntent().getBooleanExtra("showCamera",true);
        if(showCamera)
        {
            camera.setVisibility(View.VISIBLE);
        }
        else
        {
            camera.setVisibility(View.GONE);
        }
        findViewById(R.id.back).setOnClickListener(clicklistener);

        // The two listeners keep pager and tabs in step both ways: swiping selects the tab, and
        // picking a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Both fields are assigned in MyPageAdapter's constructor, so getFragment works only after
     * onCreate has built the adapter.
     */
    private FragmentManager mFragmentManager;
    /** Maps tab position to its tag */
    private Map<Integer, String> mFragmentTags;

    public class MyPageAdapter extends FragmentPagerAdapter
    {
        int numTab;
        public MyPageAdapter(FragmentManager fm, int numTab)
        {
            super(fm);
            this.numTab = numTab;

            mFragmentManager = fm;
            mFragmentTags = new HashMap<Integer, String>();
        }

        @Override
        public int getCount() {return numTab;}

        @Override
        public Fragment getItem(int position)
        {
            // Page positions map to CGGalleryPage constants by ordinal, so page order follows enum
            // order; a position past the enum's size throws ArrayIndexOutOfBoundsException, and
            // any constant without a case falls to a gallery page.
            switch (CGGallery.CGGalleryPage.values()[position])
            {
                case LOCAL:
                    return GalleryFragment.newInstance("asdasd");
                case WEB_SEARCH:
                    return SearchFragment.newInstance("First Activity");
            }
            return GalleryFragment.newInstance("asdasd");
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may reuse a fragment already held by the FragmentManager
            // without calling getItem, so the tag is recorded here to cover both new and restored
            // pages.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                // record the fragment tag here.
                Fragment f = (Fragment) obj;
                String tag = f.getTag();
                mFragmentTags.put(position, tag);
            }
            return obj;
        }
    }
    /**
     * Returns null until the page at that position has been instantiated, or when its fragment is
     * no longer found by tag.
     */
    public Fragment getFragment(int position) {
        String tag = mFragmentTags.get(position);
        if (tag == null)
            return null;
        return mFragmentManager.findFragmentByTag(tag);
    }

    View.OnClickListener clicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.done)
            {
                setResultIntent();
            }
            else if (id == R.id.back)
            {
                onBackPressed();
            }
            else if (id == R.id.hide)
            {
                // The hide button toggles the strip of picked images without changing the
                // selection.
                if(addimageLayout.getVisibility()==View.VISIBLE)
                {
                    addimageLayout.setVisibility(View.GONE);
                }
                else
                {
                    addimageLayout.setVisibility(View.VISIBLE);

                }
            }
            else if (id == R.id.camera)
            {
                pickImageFromCamera();
            }

        }
    };

    @Override
    public void onBackPressed()
    {
        // Back is handed to the current page's fragment when it is a search or gallery page; only
        // otherwise, such as when no fragment is found, does the activity's default back run.
        Fragment openedFragment = getFragment(viewPager.getCurrentItem());
        if (SearchFragment.class.isInstance(openedFragment))
        {
            SearchFragment searchFragment = (SearchFragment) openedFragment;
            searchFragment.onBackPressed();
        }
        else if (GalleryFragment.class.isInstance(openedFragment))
        {
            GalleryFragment galleryFragment = (GalleryFragment) openedFragment;
            galleryFragment.onBackPressed();
        }
        else
        {
            super.onBackPressed();
        }
        Log.d("Tag","fragment" +openedFragment);


    }

    public void addImage(String path,boolean ifCamera)
    {
        Log.d("CheckPath","addImage Path "+path);
        hide.setVisibility(View.VISIBLE);
        addimageLayout.setVisibility(View.VISIBLE);

        // Both lists are appended together so that index i in addimageinfo and in fromCamera
        // describe the same image.
        addimageinfo.add(path);
        fromCamera.add(ifCamera);
        count++;

        addImageAdapter.notifyDataSetChanged();
        // Single-pick mode ends here with a one-image result.
        if(no_of_images==-1)
        {
            setResultIntent();
        }
        showcount.setVisibility(View.VISIBLE);

        if(no_of_images!=-1)
        {

            // For example, with no_of_images 5, two picks give "3 more Images" and four give "1
            // more Image"; a difference of 1 or less, 0 included, uses the singular wording.
            if(no_of_images-addimageinfo.size()>1)
            {
                showcount.setText("Please select "+(no_of_images-addimageinfo.size())+" more Images");
            }
            else
            {
                showcount.setText("Please select "+(no_of_images-addimageinfo.size())+" more Image");
            }

        }

    }
    /**
     * With a null path the entry at position is removed; otherwise the first entry equal to path
     * is removed, and an unknown path leaves both lists as they were, though the prompt and
     * adapter are still refreshed.
     */
    public void removeImage(int position,String path)
    {
            if(path==null)
            {
                // position must be a valid index. Being a primitive int, it selects remove(int) on
                // the Boolean list, which removes by index, not by value.
                addimageinfo.remove(position);
                fromCamera.remove(position);
            }
            else
            {
                // look the index up before removing so both lists stay in step
                int index = addimageinfo.indexOf(path);
                if (index >= 0)
                {
                    addimageinfo.remove(index);
                    fromCamera.remove(index);
                }
            }
            if(no_of_images-addimageinfo.size()>1)
            {
                showcount.setText("Please select "+(no_of_images-addimageinfo.size())+" more Images");
            }
            else
            {
                showcount.setText("Please select "+(no_of_images-addimageinfo.size())+" more Image");
            }

            // Once nothing is left, both the strip and its toggle are hidden; addImage shows them
            // again.
            if (addimageinfo.size() == 0)
            {
                addimageLayout.setVisibility(View.GONE);
                hide.setVisibility(View.GONE);
            }

            addImageAdapter.notifyDataSetChanged();

    }
    public void setResultIntent()
    {
        // The arrays share indexes: "data" holds the path or URI strings and "idValue" the camera
        // flags. The result is RESULT_OK even when the selection is empty.
        String[] uris = new String[addimageinfo.size()];
        boolean[] camera = new boolean[addimageinfo.size()];
        for(int i=0;i<addimageinfo.size();i++)
        {
            uris[i] = addimageinfo.get(i);
            camera[i]=fromCamera.get(i);
        }
        Intent intent=new Intent();
        intent.putExtra("idValue",camera);
        intent.putExtra("data",uris);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Request code that onActivityResult checks to spot the camera result.
     */
    final static int TAKE_PHOTO_REQUEST_FRAG = 10;
    /**
     * Static, so the URI outlives this activity instance within the process until the camera
     * result arrives; onSaveInstanceState keeps it past the process.
     */
    static Uri tempUri;

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tempUri", tempUri);
    }

    void pickImageFromCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try
        {
            // Define extension type here
            File takenPhoto = createTemporaryFile("picture", ".jpg");
            Log.d("Tag","Try");
            // The URI is taken before the file is deleted, so only the unique name is kept; the
            // camera app is asked to write its photo to that path.
            tempUri = Uri.fromFile(takenPhoto);
            takenPhoto.delete();
            Log.d("Tag",""+tempUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);

            // Define handler activity
            if (intent.resolveActivity(getPackageManager()) != null)
            {
                // The photo is reported in onActivityResult under TAKE_PHOTO_REQUEST_FRAG; if no
                // camera app resolves, only the toast is shown and tempUri keeps the new value.
                startActivityForResult(intent, TAKE_PHOTO_REQUEST_FRAG);
            }
            else
            {
                Toast.makeText(this, "Your device doesn't support this action!!!", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            // Any failure, such as storage that cannot be written, is only logged; no camera is
            // started and nothing is added.
            e.printStackTrace();
            Log.d("Tag","catch:"+e.getMessage());
        }
    }

    private File createTemporaryFile(String part, String ext) throws Exception
    {
        // The ".temp" folder sits at the root of external storage; mkdir creates only this last
        // level, and if that fails createTempFile throws an IOException that pickImageFromCamera
        // catches.
        File tempDir= new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if(!tempDir.exists())
        {
            tempDir.mkdir();
        }
        // createTempFile puts a generated part between prefix and suffix, such as "picture" +
        // digits + ".jpg", so repeated captures get distinct names.
        return File.createTempFile(part, ext, tempDir);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled here. tempUri was set in pickImageFromCamera before
        // the launch, or restored in onCreate.
        if(requestCode == TAKE_PHOTO_REQUEST_FRAG && resultCode== Activity.RESULT_OK)
        {
            Log.d("GalleryFragment","images camera: "+tempUri.toString());
            // Camera images are added with the flag true; in single-pick mode this also returns
            // the result and finishes.
            addImage(tempUri.toString(),true);
        }
    }

    /**
     * position must be a valid index into fromCamera.
     */
    public boolean isImageFromCamera(int position)
    {
        // Returns the flag that addImage stored for that index; a position outside the list throws
        // IndexOutOfBoundsException.
        if(fromCamera.get(position))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
