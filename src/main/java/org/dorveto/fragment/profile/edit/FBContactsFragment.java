/*
 * Shows the user's Facebook friends as stored on the app's server, and imports friends from
 * Facebook to that server. onCreateView binds the views and calls fillFields, which loads the
 * stored list into the RecyclerView while the host activity's progress bar shows. An import click
 * creates a CallbackManager, registers callback and starts a Facebook login; onActivityResult
 * passes the result to that manager, which calls callback. On success, a Graph request reads the
 * friends, and each friend is sent to the server in its own request. The OK button of the success
 * dialog reloads the list through fillFields, and the shared dialog field keeps a new success
 * dialog from opening while one is showing.
 */
package org.dorveto.fragment.profile.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.FBAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.model.ListResponse;
import org.dorveto.view.ShowAlertDialog;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A simple {@link Fragment} subclass.
 */
public class FBContactsFragment extends Fragment {

  @BindView(R.id.sgls_list)
  protected RecyclerView mFBContactsList;
  private FBAdapter mAdapter;
  /**
   * Latest list response from the server, replaced on each successful fillFields.
   */
  private ListResponse mResponse;
  private MainActivity mActivity;
  /**
   * Last success dialog shown during a sync; each per-friend response and error checks it, so a
   * burst of responses opens one dialog while it stays on screen.
   */
  AlertDialog dialog;

  public FBContactsFragment() {
    // Required empty public constructor
  }

  /**
   * Null until the first import click, or until onActivityResult has to create one.
   */
  CallbackManager callbackManager;

  private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {

    @Override
    public void onSuccess(LoginResult loginResult) {

      loginResult.getAccessToken();
      Profile.getCurrentProfile();

      GraphRequest request = GraphRequest.newMeRequest(
              loginResult.getAccessToken(),
              new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(
                        JSONObject object,
                        GraphResponse response) {
                  try {
                    // A missing friends or data key, or a null object, throws here and is caught
                    // below, so no friend is sent.
                    JSONArray listFriends = object.getJSONObject("friends").getJSONArray("data");
                    List<String> names = new ArrayList<String>();
                    List<String> ids = new ArrayList<String>();
                    String name, id;
                    Map<String, Object> nameIDS = new HashMap<>();
                    nameIDS.put("amount", listFriends.length());
                    for (int i = 0; i < listFriends.length(); i++) {
                      name = listFriends.getJSONObject(i).getString("name");
                      id = listFriends.getJSONObject(i).getString("id");
                      nameIDS.put("friends[" + i + "][id]", id);
                      nameIDS.put("friends[" + i + "][name]", name);
                      names.add(name);
                      ids.add(id);
                      // One server request per friend, each carrying the total count: for 3
                      // friends, 3 requests are sent with a count of 3. Each subscriber hides the
                      // shared progress bar when its own request ends.
                      APIConnect.getInstance().addFacebookFriends(listFriends.length(), id, name)
                              .subscribeOn(Schedulers.io())
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribe(new Subscriber<ListResponse>() {
                                @Override
                                public void onCompleted() {
                                  mActivity.mProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Throwable e) {
                                  e.printStackTrace();
                                  mActivity.mProgressBar.setVisibility(View.GONE);
                                  // Errors are passed to ErrorManager only while no success dialog
                                  // is showing, so they do not pile up over it.
                                  if (dialog == null || !dialog.isShowing())
                                    ErrorManager.manageErrorFromResponse(mActivity, e);
                                }

                                @Override
                                public void onNext(ListResponse response) {
                                  // No dialog is shown once the fragment has left its activity,
                                  // as the user may have moved on before the sync finished.
                                  if (isAdded() && (dialog == null || !dialog.isShowing()))
                                    dialog = ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success), getString(R.string.successfully_synchronize_fb), new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {
                                        fillFields();
                                      }
                                    });
                                }
                              });
                    }
                    // The progress bar shows once, after every request is subscribed. With no
                    // friends, no request is made, and a success dialog with no OK action shows
                    // instead, so the list is not reloaded.
                    if(!ids.isEmpty())
                    mActivity.mProgressBar.setVisibility(View.VISIBLE);
                  else
                    ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success), getString(R.string.successfully_synchronize_fb), null);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }

                }
              });
      Bundle parameters = new Bundle();
      // Limits the Graph "me" response to the friends edge, which onCompleted reads.
      parameters.putString("fields", "friends");
      request.setParameters(parameters);
      // The request runs in the background and delivers its result to the callback above.
      request.executeAsync();
    }

    @Override
    public void onCancel() {

      // A cancelled login also clears any Facebook session that is held.
      LoginManager.getInstance().logOut();
    }

    @Override
    public void onError(FacebookException e) {
      e.printStackTrace();
    }
  };

  public static FBContactsFragment newInstance() {
    FBContactsFragment fragment = new FBContactsFragment();
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_fb_contacts, container, false);
    // The host must be a MainActivity, or this cast throws; its progress bar is used throughout.
    mActivity = (MainActivity) getActivity();
    // Binding must come before fillFields, because its onNext writes to mFBContactsList.
    ButterKnife.bind(this, v);
    fillFields();
    return v;
  }

  private void fillFields() {
    // Shown here and hidden by onCompleted or onError of the request below.
    mActivity.mProgressBar.setVisibility(View.VISIBLE);
    APIConnect.getInstance().getFacebookFriends()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ListResponse>() {
              @Override
              public void onCompleted() {
                mActivity.mProgressBar.setVisibility(View.GONE);
              }

              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
                mActivity.mProgressBar.setVisibility(View.GONE);
              }

              @Override
              public void onNext(ListResponse response) {
                mResponse = response;
                // Each response builds a new adapter, layout manager and animator from its data
                // instead of updating the old ones.
                mAdapter = new FBAdapter(mResponse.getData());
                mFBContactsList.setLayoutManager(new LinearLayoutManager(mActivity));
                mFBContactsList.setItemAnimator(new DefaultItemAnimator());
                mFBContactsList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
              }
            });

  }

  @OnClick(R.id.fb_contacts_import)
  protected void onImportContactClick() {
    // A new manager is made for each click, and callback is registered against it, so the login
    // result below reaches callback.
    callbackManager = CallbackManager.Factory.create();

    LoginManager.getInstance().registerCallback(callbackManager, callback);

    // The friends edge read in callback depends on the user_friends permission being granted.
    List<String> permissionNeeds = Arrays.asList("public_profile", "email", "user_birthday", "user_friends", "user_location");

    // Passing the fragment makes the login screen's result arrive in this fragment's
    // onActivityResult.
    LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // callbackManager is null when the system recreated this fragment while the login screen was
    // open; a new one with the callback registered receives the login result.
    if (callbackManager == null) {
      callbackManager = CallbackManager.Factory.create();
      LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
    // The manager hands the login result to callback's onSuccess, onCancel or onError.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }
}
