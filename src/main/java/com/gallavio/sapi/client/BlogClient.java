/*
 * Wraps the blog REST service in blocking calls. Each call's outcome comes back as a
 * BaseApiWrapper holding either the data or an ErrorWrapper, while transport failures still
 * surface as IOException. Each public method builds a Retrofit Call from sapiService, runs it with
 * execute(), and sorts the response into usable data, an HTTP failure converted by getHttpError,
 * or an error envelope returned by the server. getBlogInfo and the cursor-less getBlogPost also
 * watch for one server error code. On that code they log in through the second service and repeat
 * the call once before sorting.
 */
package com.gallavio.sapi.client;

import com.gallavio.sapi.BlogSapi;
import com.gallavio.sapi.IAuthenticatedRestProvider;
import com.gallavio.sapi.LoginSapi;
import com.gallavio.sapi.SAPIException;
import com.gallavio.sapi.logger.Logger;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.ErrorWrapper;
import com.gallavio.sapi.models.blog.Blog;
import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.sapi.models.blog.BlogPostIDsWrapper;
import com.gallavio.sapi.models.blog.BlogPostPostItemsWrapper;
import com.gallavio.sapi.models.blog.BlogPostsWrapper;
import com.gallavio.sapi.models.blog.BlogWrapper;
import com.gallavio.sapi.models.blog.SingleBlogPostWrapper;
import com.gallavio.sapi.models.media.Item;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BlogClient implements IBlogClient {

    private static final String TAG_LOG = com.gallavio.sapi.client.BlogClient.class.getSimpleName();

    private final BlogSapi sapiService;

    private final LoginSapi sapiLoginService;

    /**
     * Both services are built once from the same provider; the login service is used only by
     * attemptLogin on the retry paths.
     */
    public BlogClient(final IAuthenticatedRestProvider restProvider) {
        sapiService = restProvider.createAuthenticatedRestService(BlogSapi.class);
        sapiLoginService = restProvider.createAuthenticatedRestService(LoginSapi.class);
    }

    /**
     * Runs the login request synchronously and discards its response, so this method does not
     * judge whether login worked; the retried call that follows decides the outcome, and an
     * IOException here propagates to the caller.
     */
    protected void attemptLogin() throws IOException {
        sapiLoginService.login().execute();
    }

    /**
     * Server error codes that start the log-in-and-retry path: BLG-1001 in the cursor-less
     * getBlogPost and BLG-1004 in getBlogInfo, compared with equals against
     * ErrorWrapper.getCode().
     */
    private static final String BLOG_DOES_NOT_EXIST_API_ERROR = "BLG-1001";
    private static final String BLOG_NAME_MUSTBESPECIFIED_API_ERROR = "BLG-1004";

    @Override
    public BaseApiWrapper<BlogWrapper> getBlogInfo() throws IOException, SAPIException {
        Logger.debug(TAG_LOG, "getBlog was called");

        Call<BaseApiWrapper<BlogWrapper>> callBlog = sapiService.getBlog();
        Response<BaseApiWrapper<BlogWrapper>> response = callBlog.execute();
        // on this error code, log in and retry once
        if (response != null && response.body() != null && response.body().getError() != null) {
            if (BLOG_NAME_MUSTBESPECIFIED_API_ERROR.equals(response.body().getError().getCode())) {
                // Log in, then build a fresh Call, since a Retrofit Call cannot be executed twice;
                // the second response replaces the first and is sorted below whatever it holds, so
                // there is at most one retry.
                attemptLogin();
                // try again
                callBlog = sapiService.getBlog();
                response = callBlog.execute();
            }
        }
        // Three-way sort. Retrofit fills body() only for 2xx responses, so the first branch needs
        // a success status plus a non-null envelope and data, and rewraps the data with no error.
        // Any non-2xx status goes to getHttpError. The last branch is a 2xx reply whose envelope
        // has no data, and it passes on the server's own ErrorWrapper.
        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
            final BaseApiWrapper<BlogWrapper> baseApiWrapperBlogWrapper = new BaseApiWrapper<>(response.body().getData(), null);
            return baseApiWrapperBlogWrapper;
        } else if (!response.isSuccessful()) {
            final ErrorWrapper err = getHttpError(response);
            final String msg = "Error while getBlog method with msg: " + err.getMessage();
            Logger.error(TAG_LOG, msg);
            return new BaseApiWrapper<>(null, err);
        } else {
            // The envelope's error is returned as is, so callers see the server's code, such as
            // BLG-1004 when the retried call returns that code again without data, rather than an
            // HTTP status.
            final ErrorWrapper err = response.body().getError();
            final String msg = "Error while getBlog method with msg: " + err.getMessage();
            Logger.error(TAG_LOG, msg);
            return new BaseApiWrapper<>(null, err);
        }

    }

    /**
     * Turns a non-2xx response into an ErrorWrapper whose code is the status as a string and whose
     * message is the HTTP reason phrase; a 404 Not Found gives code "404" and message "Not Found".
     */
    private ErrorWrapper getHttpError(Response response) {
        final ErrorWrapper err = new ErrorWrapper();
        err.setCode(String.valueOf(response.code()));
        err.setMessage(response.message());
        return err;
    }


    @Override
    public BaseApiWrapper<List<BlogPost>> getBlogPost() throws IOException, SAPIException {
        Logger.debug(TAG_LOG, "getBlogPost was called");

        // Same retry pattern as getBlogInfo but keyed on BLG-1001; only this overload retries, the
        // cursor overload below does not.
        Call<BaseApiWrapper<BlogPostsWrapper>> callBlogPost = sapiService.getBlogPost();
        Response<BaseApiWrapper<BlogPostsWrapper>> response = callBlogPost.execute();

        // on this error code, log in and retry once
        if (response != null && response.body() != null && response.body().getError() != null) {
            if (BLOG_DOES_NOT_EXIST_API_ERROR.equals(response.body().getError().getCode())) {
                attemptLogin();
                // retry again
                callBlogPost = sapiService.getBlogPost();
                response = callBlogPost.execute();
            }
        }
        return handleBlogPostResponse(response);
    }

    @Override
    public BaseApiWrapper<List<BlogPost>> getBlogPost(final String cursor) throws IOException, SAPIException {
        Logger.debug(TAG_LOG, "getBlogPost was called");

        // Requests posts for a cursor taken from an earlier result; an error here is returned
        // without any login retry.
        final Call<BaseApiWrapper<BlogPostsWrapper>> callBlogPost = sapiService.getBlogPost(cursor);

        final Response<BaseApiWrapper<BlogPostsWrapper>> response = callBlogPost.execute();
        return handleBlogPostResponse(response);
    }

    /**
     * Unwraps the BlogPostsWrapper to its list of posts and copies the envelope's cursor onto the
     * result, which is where callers get the value to pass to getBlogPost(cursor). The error
     * branches work as in getBlogInfo.
     */
    private BaseApiWrapper<List<BlogPost>> handleBlogPostResponse(final Response<BaseApiWrapper<BlogPostsWrapper>> response) {
        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
            final BaseApiWrapper<List<BlogPost>> baseApiWrapperBlogWrapper = new BaseApiWrapper<>(response.body().getData().getBlogPosts(), null);
            baseApiWrapperBlogWrapper.setCursor(response.body().getCursor());
            return baseApiWrapperBlogWrapper;
        } else if (!response.isSuccessful()) {
            final ErrorWrapper err = getHttpError(response);
            final String msg = "Error while getBlog method with msg: " + err.getMessage();
            Logger.error(TAG_LOG, msg);
            return new BaseApiWrapper<>(null, err);
        } else {
            final ErrorWrapper err = response.body().getError();
            final String msg = "Error while getBlog method with msg: " + err.getMessage();
            Logger.error(TAG_LOG, msg);
            return new BaseApiWrapper<>(null, err);
        }
    }


    @Override
    public BaseApiWrapper<List<Item>> getBlogPostItems(final Long id) throws IOException, SAPIException {
        Logger.debug(TAG_LOG, "getBlogPostItems was called");

        // The id goes to the service unchanged.
        final Call<BaseApiWrapper<BlogPostPostItemsWrapper>> callBlogPostItem = sapiService.getBlogPostItems(id);
        final Response<BaseApiWrapper<BlogPostPostItemsWrapper>> response = callBlogPostItem.execute();

        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
            // Only the items list is kept from the BlogPostPostItemsWrapper; unlike
            // handleBlogPostResponse, no cursor is copied onto the result.
            BaseApiWrapper<List<Item>> baseApiWrapperBlogWrapper = new BaseApiWrapper<>(response.body().getData().getItems(), null);
            return baseApiWrapperBlogWrapper;
        } else if (!response.isSuccessful()) {
            final ErrorWrapper err = getHttpError(response);
            final String msg = "Error while getBlog method with msg: " + err.getMessage();
            Logger.error(TAG_LOG, msg);
            return new BaseApiWrapper<>(null, err);
        } else {
            final ErrorWrapper err = response.body().getError();
            final String msg = "Error while getBlog method with msg: " + err.getMessage();
            Logger.error(TAG_LOG, msg);
            return new BaseApiWrapper<>(null, err);
        }
    }


    @Override
    public BaseApiWrapper<Blog> saveBlog(final Blog blogInfo) throws IOException, SAPIException {
        Logger.debug(TAG_LOG, "saveBlog was called");
        // The blog is nested twice, inside a BlogWrapper and then a BaseApiWrapper with a null
        // error, matching the envelope type the service call takes.
        BlogWrapper blog = new BlogWrapper();
        blog.setBlog(blogInfo);
        BaseApiWrapper<BlogWrapper> requestBody = new BaseApiWrapper(blog, null);
        final Call<BaseApiWrapper<BlogWrapper>> callBlog = sapiService.saveBlog(requestBody);
        final Response<BaseApiWrapper<BlogWrapper>> response = callBlog.execute();
        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
            // The caller gets the Blog read back from the response, not the blogInfo argument.
            BaseApiWrapper<Blog> baseApiWrapperBlogWrapper = new BaseApiWrapper<>(response.body().getData().getBlog(), null);

            return baseApiWrapperBlogWrapper;
        } else if (!response.isSuccessful()) {
            final ErrorWrapper err = getHttpError(response);
            final String msg = "Error while getBlog method with msg: " + err.getMessage();
            Logger.error(TAG_LOG, msg);
            return new BaseApiWrapper<>(null, err);
        } else {
            final ErrorWrapper err = response.body().getError();
            final String msg = "Error while getBlog method with msg: " + err.getMessage();
            Logger.error(TAG_LOG, msg);
            return new BaseApiWrapper<>(null, err);
        }
    }


    @Override
    public BaseApiWrapper<BlogPost> saveBlogPost(final BlogPost blogPost) throws IOException, SAPIException {
        Logger.debug(TAG_LOG, "saveBlog was called");
        // Same double wrapping as saveBlog, using SingleBlogPostWrapper; the post is set with
        // setBlogposts and read back from the reply with getBlogPost.
        SingleBlogPostWrapper postWrapper = new SingleBlogPostWrapper();
        postWrapper.setBlogposts(blogPost);
        BaseApiWrapper<SingleBlogPostWrapper> requestBody = new BaseApiWrapper(postWrapper, null);
        final Call<BaseApiWrapper<SingleBlogPostWrapper>> callBlog = sapiService.saveBlogPost(requestBody);
        final Response<BaseApiWrapper<SingleBlogPostWrapper>> response = callBlog.execute();
        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
            BaseApiWrapper<BlogPost> baseApiWrapperBlogWrapper = new BaseApiWrapper<>(response.body().getData().getBlogPost(), null);
            return baseApiWrapperBlogWrapper;
        } else if (!response.isSuccessful()) {
            final ErrorWrapper err = getHttpError(response);
            final String msg = "Error while getBlog method with msg: " + err.getMessage();
            Logger.error(TAG_LOG, msg);
            return new BaseApiWrapper<>(null, err);
        } else {
            final ErrorWrapper err = response.body().getError();
            final String msg = "Error while getBlog method with msg: " + err.getMessage();
            Logger.error(TAG_LOG, msg);
            return new BaseApiWrapper<>(null, err);
        }
    }

    @Override
    public BaseApiWrapper<List<Long>> deleteBlogPosts(final List<Long> blogPostToBeDeleted) throws IOException, SAPIException {
        Logger.debug(TAG_LOG, "deleteBlogPosts was called");

        BlogPostIDsWrapper wrapper = new BlogPostIDsWrapper();
        wrapper.setBlogposts(blogPostToBeDeleted);
        BaseApiWrapper<BlogPostIDsWrapper> requestBody = new BaseApiWrapper(wrapper, null);
        final Call<BaseApiWrapper<String>> callBlog = sapiService.deleteBlogPost(requestBody);
        final Response<BaseApiWrapper<String>> response = callBlog.execute();
        // Success is judged by getSuccess() being non-null, not by getData(); a 2xx envelope
        // without it falls to the last branch and returns the server's error.
        if (response.isSuccessful() && response.body() != null && response.body().getSuccess() != null) {
            BaseApiWrapper<List<Long>> baseApiWrapperBlogWrapper = new BaseApiWrapper<>(blogPostToBeDeleted, null);
            return baseApiWrapperBlogWrapper;
        } else if (!response.isSuccessful()) {
            final ErrorWrapper err = getHttpError(response);
            final String msg = "Error while getBlog method with msg: " + err.getMessage();
            Logger.error(TAG_LOG, msg);
            return new BaseApiWrapper<>(null, err);
        } else {
            final ErrorWrapper err = response.body().getError();
            final String msg = "Error while getBlog method with msg: " + err.getMessage();
            Logger.error(TAG_LOG, msg);
            return new BaseApiWrapper<>(null, err);
        }
    }
}
