package com.norvomex.main.activity.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.PhoneLoginActivity;
import com.dorronex.xblwjk.R;

/**
 * 游客注册提示框: 去注册(手机号) 或 关闭(通知游戏)
 */
public class RegisterDialog extends Dialog {

    public RegisterDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_register);
        findViewById(R.id.tv_register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(context, PhoneLoginActivity.class);
                intent.putExtra("intoType", 3);
                intent.putExtra("index_sy", 1);
                context.startActivity(intent);
            }
        });
        findViewById(R.id.iv_register_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Norvomex.closeUserRegistered();
            }
        });
    }
}
