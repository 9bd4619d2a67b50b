/*
 * Holds one signal sample as text fields plus a millisecond timestamp. FciSignalUpdateProcess
 * fills it from the phone listener's numbers, and FciSignalDB.addSignal copies each field except
 * id into a logSignal row.
 */
package com.talberel.sara2.data.model;

public class FciSignalLog {
	/**
	 * Nothing in this class assigns it and there is no setter, so it stays 0. addSignal leaves it
	 * out, so the database assigns the row key.
	 */
	private int id;
	/**
	 * Epoch milliseconds, as from Date.getTime. The hourly queries divide it by 1000 to get
	 * seconds.
	 */
	private long signalDate;
	private String cellid;	
	private String gsmDBM;
	private String cdmaDBM;
	private String evdoDBM;
	private String cdmaEcio;
	private String operator;
	private String lac;
	private String psc;

	
	public int getId() {
		return id;
	}
	
	public long getsignalDate() {
		return signalDate;
	}
	public void setsignalDate(long signalDate) {
		this.signalDate = signalDate;
	}
	
	public String getCellid() {
		return cellid;
	}
	public void setCellid(String cellid) {
		this.cellid = cellid;
	}
	public String getGsmDBM() {
		return gsmDBM;
	}
	public void setGsmDBM(String gsmDBM) {
		this.gsmDBM = gsmDBM;
	}
	
	public String getCdmaDBM() {
		return cdmaDBM;
	}
	public void setCdmaDBM(String cdmaDBM) {
		this.cdmaDBM = cdmaDBM;
	}
	
	public String getEvdoDBM() {
		return evdoDBM;
	}
	public void setEvdoDBM(String evdoDBM) {
		this.evdoDBM = evdoDBM;
	}
	
	public String getCdmaEcio() {
		return cdmaEcio;
	}
	public void setCdmaEcio(String cdmaEcio) {
		this.cdmaEcio = cdmaEcio;
	}
	
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * Builds a one-line debug description that covers every field except operator.
	 */
	public String getString(){
		return "FciSignalLog->Id:"+id+",Date:"+signalDate+",CellId:"+cellid+",Lac:"+lac+",Pac:"+psc+",GsmDbm:"+gsmDBM+",CdmaDbm:"+cdmaDBM+",EvdoDbm:"+evdoDBM+",CdmaEcio:"+cdmaEcio;
	}
	
	public String getLac() {
		return lac;
	}
	public void setLac(String lac) {
		this.lac = lac;
	}
	
	public String getPsc() {
		return psc;
	}
	public void setPsc(String psc) {
		this.psc = psc;
	}	
}
