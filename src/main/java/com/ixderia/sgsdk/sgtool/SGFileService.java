/*
 * Stores account:password lines in an app-private file and reads them back as maps. saveToRom
 * appends one line per call, so an account saved twice appears twice. readFile splits the file
 * into lines, splits each at its first colon, and returns maps keyed by SGConstant.ACCOUNT_KEY and
 * PASSWORD_KEY.
 */
package com.ixderia.sgsdk.sgtool;

import android.content.Context;
import android.util.Log;

import com.ixderia.sgsdkproject.sgtool.SGStreamTools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件保存类
 *
 */
public class SGFileService {
	public Context context;
	public SGFileService(Context context){
		this.context = context;
	}

	/**
	 * Returns true once the line is written and closed; any exception is printed and gives false.
	 */
	public boolean saveToRom(String account,String password, String fileName) {
		try {
			//采用追加内容的方式来存储多个账号密码
			FileOutputStream outputStream = context.openFileOutput(fileName,Context.MODE_PRIVATE | Context.MODE_APPEND);
			// Each entry is one line, account and password joined by a colon; the reader takes
			// everything before the first colon as the account.
			StringBuffer accountBuffer = new StringBuffer().append(account).append(":").append(password).append("\n");
			outputStream.write(accountBuffer.toString().getBytes());
			outputStream.flush();
			outputStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A missing or unreadable file ends in the catch block, so the list returned is empty or holds
	 * only the lines parsed so far.
	 */
	public List<Map<String, String>> readFile(String fileName) {
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		try {
			//获取指定的文件输入流
			FileInputStream inputStream = context.openFileInput(fileName);
			//将流全部读取为字符串
			String value = SGStreamTools.getValue(inputStream);
			String[] values = value.split("\n");

			for(int i = 0;i < values.length;i++) {
				//value格式是，如果有多组数据 ，按照回车键换行
				//user:888888
				//name:999999
				// Split at the first colon only, so a password may hold colons.
				String[] account_values = values[i].split(":", 2);
				// Lines with no colon are skipped; "a:b:c" gives account "a" and password "b:c".
				if(account_values.length > 1) {
					Map<String, String> dataMap = new HashMap<>();
					dataMap.put(SGConstant.ACCOUNT_KEY, account_values[0]);
					dataMap.put(SGConstant.PASSWORD_KEY, account_values[1]);
					Log.d("sgfile","values[0]="+account_values[0]);
					dataList.add(dataMap);
				}
			}
			for(int j = 0; j < dataList.size();j++) {
				Log.d("sgfile","account =   " + dataList.get(j).get(SGConstant.ACCOUNT_KEY));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataList;
	}
}
