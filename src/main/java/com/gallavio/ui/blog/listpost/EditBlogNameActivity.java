/*
 * Screen where the user edits the blog name that forms the last part of the blog address. It reads
 * the current address and name from the launching Intent and shows a live lowercase preview of the
 * address as the name is typed. On save it pushes a SaveBlogInfoIntent into a
 * BlogPostListViewModel. render watches the resulting states and, once saving is done, returns the
 * new name and the preview address to the caller and finishes.
 */
package com.gallavio.ui.blog.listpost;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;

import be.basecompany.basecloud.R;

import com.gallavio.sapi.models.blog.Blog;
import com.gallavio.ui.common.BasicFragmentActivity;
import com.gallavio.ui.common.MviView;
import com.gallavio.ui.common.ViewModelFactory;
import com.gallavio.util.RXUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public class EditBlogNameActivity extends BasicFragmentActivity implements MviView<BlogPostListIntent, BlogPostListViewState> {
    private PublishSubject<BlogPostListIntent> blogPublicSubject;
    private EditText nameField;
    private TextView notvalidname;
    private TextView showaddress;
    /**
     * These are static, so values read by one instance of the activity remain for the next one if
     * its Intent lacks the extras.
     */
    private static String url = "";
    private static String name = "";
    public static final String CURRENT_URL = "CURRENT_URL";
    public static final String CURRENT_NAME = "CURRENT_NAME";

    public static final String NEW_BLOG_NAME = "NEW_BLOG_NAME";
    public static final String NEW_BLOG_URL = "NEW_BLOG_URL";
    private BlogPostListViewModel viewModel;
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_blog_name);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(CURRENT_URL)) {
                url = getIntent().getExtras().getString(CURRENT_URL);
            }
            if (getIntent().getExtras().containsKey(CURRENT_NAME)) {
                name = getIntent().getExtras().getString(CURRENT_NAME);
            }
            // The name is cut from the end of the address to keep only the prefix: a 20-character
            // address with a 6-character name keeps its first 14 characters. The name must not be
            // longer than the address.
            if (url != null && name != null) {
                url = url.substring(0, url.length() - name.length());
            }
        }
        notvalidname = findViewById(R.id.notvalidname);
        showaddress = findViewById(R.id.showaddress);
        showaddress.setText(url + name);
        nameField = findViewById(R.id.newblogaddress);
        nameField.setText(name);
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // update preview of the url after each change
                showaddress.setText(url + s.toString().toLowerCase());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // Created before bind() so that intents() can merge it.
        blogPublicSubject = PublishSubject.create();

        // The view model is scoped to this activity, so it runs its own state stream starting from
        // the first-loading state.
        viewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(BlogPostListViewModel.class);
        bind();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_save_post_address, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menuid_save_address:
                // an empty name is not a valid blog address: say so instead of saving it
                notvalidname.setVisibility(nameField.getText().length() == 0 ? View.VISIBLE : View.GONE);
                if (nameField.getText().length() == 0) {
                    return true;
                }
                Blog blog = new Blog();
                // The saved name is the field text as typed, while the preview and the URL
                // returned later are lowercased.
                blog.setName(nameField.getText().toString());
                blogPublicSubject.onNext(BlogPostListIntent.SaveBlogInfoIntent.create(blog));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void bind() {
        // The disposable is kept so that onDestroy can stop rendering.
        mDisposables.add(viewModel.states().subscribe(this::render, RXUtils.LOG_ERROR));
        viewModel.processIntents(intents());
    }

    @Override
    public Observable<BlogPostListIntent> intents() {
        // The initial LoadAllBlogInfoIntent is emitted once on subscription; a save intent follows
        // each time the save menu item is tapped.
        return Observable.merge(
                initialIntent(),
                getSaveBlogIntent()
        );
    }

    private Observable<BlogPostListIntent> getSaveBlogIntent() {
        return blogPublicSubject;
    }

    private Observable<BlogPostListIntent> initialIntent() {
        return Observable.just(BlogPostListIntent.LoadAllBlogInfoIntent.create());
    }

    @Override
    public void render(BlogPostListViewState viewState) {
        // The checks run in order, so an in-progress save shows only the saving toast, and an
        // error is checked before done. On SUCCESS the reducer sets done and clears the progress
        // and error flags, so the activity finishes on that state.
        if (viewState.isSaveBlogInProgress()) {
            Toast.makeText(this, R.string.blog_saving_blog, Toast.LENGTH_SHORT).show();
        } else if (!viewState.isSaveBlogInProgress() && viewState.isSaveBlogErrror()) {
            Toast.makeText(this, R.string.blog_saving_blog_error, Toast.LENGTH_SHORT).show();
        } else if (!viewState.isSaveBlogInProgress() && viewState.isSaveBlogDone()) {
            // return the new name and url to the caller
            Intent data = new Intent();
            // The name comes from the field, and the URL from the preview, which holds the prefix
            // plus the lowercased name.
            data.putExtra(NEW_BLOG_NAME, nameField.getText().toString());
            data.putExtra(NEW_BLOG_URL, showaddress.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDisposables.dispose();
    }
}
