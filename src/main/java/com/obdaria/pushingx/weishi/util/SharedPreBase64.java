/*
 * Stores any Serializable object as text in a named SharedPreferences file. saveObject serializes
 * the object with Java object streams, Base64-encodes the bytes and commits the string under a
 * key, and getObject reverses those steps. Each save or remove commits synchronously through a
 * fresh editor.
 */
package com.obdaria.pushingx.weishi.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * sharedpre存储对象
 */
public class SharedPreBase64 {

	public SharedPreferences mysp;
	
	public SharedPreferences.Editor myeditor;
	
	/**
	 * @param ct 上下文
	 * @param filename 文件名称
	 */
	public SharedPreBase64( Context ct,String filename) {

		this.mysp = ct.getSharedPreferences(filename, Context.MODE_APPEND);
		this.myeditor=this.mysp.edit();	
		
	}
	
	/**
	 * 保存对象
	 * @param keyname 保存名称
	 * @param object 对象
	 */
	public void saveObject(String keyname,Object object) {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;

		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			// Throws if the object or anything it references is not Serializable; the error is
			// only printed, and nothing is stored.
			oos.writeObject(object);
			String mybase64 = new String(Base64.encodeBase64(baos.toByteArray()));
			SharedPreferences.Editor edit = mysp.edit();

			edit.putString(keyname, mybase64);

			edit.commit();
			
		} catch (Exception e) {
			

			try {
				baos.close();
				oos.close();
			} catch (Exception o) {
				o.printStackTrace();
			}
			e.printStackTrace();
			
		}
		
	}	
	
	

	/**
	 * 移除对象
	 * @param keyname object保存的名称
	 */
	public void removeObject(String keyname) {
		
			SharedPreferences.Editor edit = mysp.edit();

			edit.remove(keyname);

			edit.commit();
	
		
	}		
	
	
	/**
	 * 取出对象 未保存或保存错误 都返回null
	 *
	 * @param keyname object保存的名称
	 */
	public  Object getObject(String keyname) {
		
		ByteArrayInputStream bais = null;
		ObjectInputStream ois =null;
		Object obj = null;
		try {
			// A key that was never saved yields the empty default, which is reported as null, as
			// is any decode or deserialization failure. Reading an object back also needs the same
			// classes that were present when it was saved.
			String  objBase64=this.mysp.getString(keyname, "");
			   if(objBase64.equals("")){
				   obj=null;
			   }else{
					byte[] base64byte = Base64.decodeBase64(objBase64.getBytes());

					bais = new ByteArrayInputStream(base64byte);
						ois = new ObjectInputStream(bais);					
					obj = ois.readObject();
				   
			   }
						
		} catch (Exception e) {
			
			try {
				bais.close();
				ois.close();
			} catch (Exception o) {
				o.printStackTrace();
			}
			e.printStackTrace();
			obj=null;

		} 
		
		return obj;
	}
	
	
	
}
