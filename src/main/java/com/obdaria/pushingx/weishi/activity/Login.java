/*
 * Runs the login screen: it fills the user field from the stored name list and last user, fills
 * the password from UserDao, and on the login button checks that neither field is empty before
 * queuing a LoginSubmit on the DataManager request queue. The answer comes back through update()
 * while the activity is resumed and registered as an observer; any notification other than "1"
 * counts as success and opens Main. Before that, saveHandler stores the user name, the password
 * choice and the token. The sharedPre field is shared by every method, and each one points it at
 * the preferences file it needs before reading or writing.
 */
package com.obdaria.pushingx.weishi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.data.BaseSubmit;
import com.obdaria.pushingx.weishi.data.DataManager;
import com.obdaria.pushingx.weishi.data.LoginSubmit;
import com.obdaria.pushingx.weishi.data.UserNames;
import com.obdaria.pushingx.weishi.util.SharedPreBase64;
import com.obdaria.pushingx.weishi.util.UserDao;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

public class Login extends Activity implements Observer {
    private TextWatcher watcher;
    public DataManager datamanager;
    AutoCompleteTextView user;
    EditText pass;
    CheckBox save;
    Button login;
    Button search;
    Button refurbish;
    UserNames names = null;
    SharedPreBase64 sharedPre;
    Handler handler = null;
    ImageView imageview = null;
    String imgsrc;
    UserDao userdao;

    /**
     * Created on the main thread, so the saves run there after update() has returned. They run in
     * this order: the name list and last user, then the password choice, then the token taken from
     * datamanager.rmsg.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            addsaveUser();
            savePass();
            saveToken(datamanager.rmsg.getToken());
        }
    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which login() calls next, or the no-title feature cannot
        // be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Built once from BaseSubmit.Did; onResume uses it to load the banner image.
        imgsrc = "http://client.example/images/mobile/login_"+ BaseSubmit.Did + ".jpg";
        login();

    }

    public void login() {
        setContentView(R.layout.login);
        search = (Button) this.findViewById(R.id.search);
        refurbish = (Button) this.findViewById(R.id.refurbish);
        pass = (EditText) this.findViewById(R.id.pass);
        user = (AutoCompleteTextView) this.findViewById(R.id.user);

        login = (Button) this.findViewById(R.id.login_bt);
        search.setVisibility(View.GONE);
        refurbish.setVisibility(View.GONE);

        save = (CheckBox) this.findViewById(R.id.save_pass);

        // Every later read and write goes through this DataManager instance and the
        // SharedPreBase64 wrappers it returns.
        datamanager = DataManager.getInstance(this);
        sharedPre = datamanager.getSharedpre("file_needmsg");
        imageview = (ImageView) findViewById(R.id.ImageView01);
        userdao=new UserDao(this);

        // The dropdown lists every name that addsaveUser has stored after a successful login; with
        // no stored list, the field has no suggestions.
        if (sharedPre.mysp.contains("UserNames")) {
            names = (UserNames) sharedPre.getObject("UserNames");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, names.users);
            user.setAdapter(adapter);

        }

        // Restores the last successful user. sharedPre is switched to the password file here, so
        // later code in this method must not assume it still points at file_needmsg.
        if (sharedPre.mysp.contains("oneuser")) {
            user.setTextColor(Color.BLACK);
            user.setText(sharedPre.mysp.getString("oneuser", ""));
            sharedPre = datamanager.getSharedpre("file_password");
            showPassword();
        }

        watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                Log.v("msg", "user==" + user.getText().toString());
                sharedPre = datamanager.getSharedpre("file_password");
                if (sharedPre.mysp.contains(user.getText().toString())) {
                    pass.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    pass.setTextColor(Color.BLACK);
                    pass.setText(sharedPre.mysp.getString(user.getText()
                            .toString(), ""));
                    save.setChecked(true);
                } else {
                    pass.setTransformationMethod(null);
                    pass.setTextColor(Color.GRAY);
                    pass.setText(getString(R.string.input_pass));
                    save.setChecked(false);
                }

                if (user.getText().toString().equals("")) {
                    pass.setTransformationMethod(null);
                    pass.setTextColor(Color.GRAY);
                    pass.setText(getString(R.string.input_pass));
                    save.setChecked(false);
                } else {
                    pass.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    pass.setTextColor(Color.BLACK);
                    pass.setText(sharedPre.mysp.getString(user.getText()
                            .toString(), ""));
                    if (!pass.getText().toString().equals("")) {
                        save.setChecked(true);
                    } else {
                        save.setChecked(false);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Tapping the field clears it only while it still shows the input_user prompt text, so
        // typed names are kept.
        user.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user.getText().toString().equals(getString(R.string.input_user))) {
                    user.setText("");
                    user.setTextColor(Color.BLACK);
                }

            }
        });

        // On focus, the grey input_pass prompt is replaced by an empty masked field, and then any
        // password UserDao holds for the current name is filled in.
        pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (pass.getText().toString().equals(getString(R.string.input_pass))) {
                        pass.setText("");
                        pass.setTextColor(Color.BLACK);
                        pass.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                        showPassword();
                    }
                }
            }
        });

        login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard first so the toast or progress dialog is not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        pass.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                String lu = user.getText().toString();
                String lp = pass.getText().toString();
                // The user name is checked before the password, so only one toast shows. Prompt
                // text that was never cleared is not empty and passes this check.
                if (lu.length() == 0) {
                    Toast.makeText(Login.this, "用户名不能为空", 3000).show();
                } else if (lp.length() == 0) {
                    Toast.makeText(Login.this, "密码不能为空", 3000).show();
                } else {
                    datamanager.showProgress("登录中...");

                    // Only queues the request; the progress dialog stays up until update() or
                    // onPause cancels it.
                    submit(lu, lp);
                }
            }

        });
    }

    /**
     * Looks up the password for the text now in the user field. On a hit it masks the field, shows
     * the password and ticks the save box; on null it changes nothing; an IOException is only
     * logged.
     */
    public void showPassword() {
        String pass_str=null;
        try {
            pass_str = userdao.findByUserName(user.getText().toString());
            if (pass_str != null) {
                pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pass.setTextColor(Color.BLACK);
                pass.setText(pass_str);
                save.setChecked(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * bk works as a found flag, set to 1 and the loop stopped at the first match. For example,
     * with stored names [a, b], logging in as b leaves the list alone, while c stores [a, b, c].
     * "oneuser" is always overwritten with the current name.
     */
    public void addsaveUser() {
        sharedPre = datamanager
                .getSharedpre("file_needmsg");
        int bk = 0;
        if (sharedPre.mysp.contains("UserNames")) {
            names = (UserNames) sharedPre.getObject("UserNames");
            for (String s : names.users) {
                if (s.equals(user.getText().toString())) {
                    bk++;
                    break;
                }
            }
        } else
            this.names = new UserNames();

        if (bk == 0) {
            names.users.add(user.getText().toString());
            sharedPre.saveObject("UserNames", names);
        }
        sharedPre.myeditor
                .putString("oneuser", user.getText().toString());
        sharedPre.myeditor.commit();
    }

    /**
     * Both branches clear the whole password preferences file. When the box is ticked, only the
     * current user's password is then written through UserDao; when it is not, every UserDao entry
     * is deleted, so at most one remembered password survives a login.
     */
    public void savePass() {

        sharedPre = datamanager.getSharedpre("file_password");
        if (save.isChecked()) {
            sharedPre.myeditor.clear();
            try {
                userdao.save(user.getText().toString(), pass.getText().toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            sharedPre.myeditor.commit();

        } else {
            sharedPre.myeditor.clear();
            sharedPre.myeditor.commit();
            userdao.deleteall();
        }
    }

    /**
     * Stored in the same file as the name list and last user.
     */
    public void saveToken(String token) {
        sharedPre = datamanager
                .getSharedpre("file_needmsg");
        sharedPre.myeditor.putString("token", token);
        sharedPre.myeditor.commit();
    }

    /**
     * The parameters shadow the user and pass fields. The LoginSubmit gets this activity and the
     * raw text.
     */
    public void submit(String user, String pass) {
        LoginSubmit ls = new LoginSubmit(this, user, pass);
        datamanager.getRequestQ().addData(ls);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with deleteObserver in onPause, so results that arrive while the
        // screen is not visible are not delivered here.
        datamanager.addObserver(this);
        // The image is reloaded on every resume from imgsrc, with R.drawable.gg passed alongside.
        imageview.setImageDrawable(datamanager.getImageFromLocal(imgsrc,R.drawable.gg));

    }

    @Override
    protected void onPause() {
        super.onPause();
        datamanager.deleteObserver(this);
        datamanager.cancelProgress();
    }

    @Override
    public void update(Observable observable, Object data) {
        // A null value, or any value whose string is not "1", is taken as a successful login. Only
        // "1" keeps the user on this screen, and then the progress dialog is left to onPause.
        if (data == null || !data.toString().equals("1")) {
            datamanager.cancelProgress();
            // The save is posted to run later, but it still reads the views of this activity after
            // finish() has been requested.
            saveHandler.sendEmptyMessage(0);
            Intent i = new Intent();
            i.setClass(this, Main.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        // Back is always consumed, and the return value is true. Only the OK button ends the
        // activity and then kills the whole process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.sure_exit))
                    .setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            })
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // 销毁此Activity
                                    Login.this.finish();
                                    android.os.Process
                                            .killProcess(android.os.Process
                                                    .myPid());

                                }
                            }).show();
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

}
