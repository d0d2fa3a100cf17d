/*
 * Holds up to 26 string values, paramA through paramZ, with a plain getter and setter for each.
 * PayResult carries one of these beside its success flag. No member checks, trims or links the
 * values, so what each slot means depends entirely on the code that fills it.
 */
package com.talletia.woreader.net;

public class RequestParams3 {
	/**
	 * Every field starts as null and stays null until its setter runs, so a getter called first
	 * returns null.
	 */
	private String paramA;

	private String paramB;

	private String paramC;

	private String paramD;

	private String paramE;

	private String paramF;

	private String paramG;

	private String paramH;

	private String paramI;

	private String paramJ;

	private String paramK;

	private String paramL;

	private String paramM;

	private String paramN;

	private String paramO;

	private String paramP;

	private String paramQ;

	private String paramR;

	private String paramS;

	private String paramT;

	private String paramU;

	private String paramV;

	private String paramW;

	private String paramX;

	private String paramY;

	private String paramZ;

	/**
	 * Each setter simply replaces the stored reference, null included, and the matching getter
	 * returns whatever was set last. For example, setParamA("x") followed by setParamA(null)
	 * leaves getParamA() returning null.
	 */
	public void setParamA(String paramA) {
		this.paramA = paramA;
	}

	public String getParamA() {
		return this.paramA;
	}

	public void setParamB(String paramB) {
		this.paramB = paramB;
	}

	public String getParamB() {
		return this.paramB;
	}

	public void setParamC(String paramC) {
		this.paramC = paramC;
	}

	public String getParamC() {
		return this.paramC;
	}

	public void setParamD(String paramD) {
		this.paramD = paramD;
	}

	public String getParamD() {
		return this.paramD;
	}

	public void setParamE(String paramE) {
		this.paramE = paramE;
	}

	public String getParamE() {
		return this.paramE;
	}

	public void setParamF(String paramF) {
		this.paramF = paramF;
	}

	public String getParamF() {
		return this.paramF;
	}

	public void setParamG(String paramG) {
		this.paramG = paramG;
	}

	public String getParamG() {
		return this.paramG;
	}

	public void setParamH(String paramH) {
		this.paramH = paramH;
	}

	public String getParamH() {
		return this.paramH;
	}

	public void setParamI(String paramI) {
		this.paramI = paramI;
	}

	public String getParamI() {
		return this.paramI;
	}

	public void setParamJ(String paramJ) {
		this.paramJ = paramJ;
	}

	public String getParamJ() {
		return this.paramJ;
	}

	public void setParamK(String paramK) {
		this.paramK = paramK;
	}

	public String getParamK() {
		return this.paramK;
	}

	public void setParamL(String paramL) {
		this.paramL = paramL;
	}

	public String getParamL() {
		return this.paramL;
	}

	public void setParamM(String paramM) {
		this.paramM = paramM;
	}

	public String getParamM() {
		return this.paramM;
	}

	public void setParamN(String paramN) {
		this.paramN = paramN;
	}

	public String getParamN() {
		return this.paramN;
	}

	public void setParamO(String paramO) {
		this.paramO = paramO;
	}

	public String getParamO() {
		return this.paramO;
	}

	public void setParamP(String paramP) {
		this.paramP = paramP;
	}

	public String getParamP() {
		return this.paramP;
	}

	public void setParamQ(String paramQ) {
		this.paramQ = paramQ;
	}

	public String getParamQ() {
		return this.paramQ;
	}

	public void setParamR(String paramR) {
		this.paramR = paramR;
	}

	public String getParamR() {
		return this.paramR;
	}

	public void setParamS(String paramS) {
		this.paramS = paramS;
	}

	public String getParamS() {
		return this.paramS;
	}

	public void setParamT(String paramT) {
		this.paramT = paramT;
	}

	public String getParamT() {
		return this.paramT;
	}

	public void setParamU(String paramU) {
		this.paramU = paramU;
	}

	public String getParamU() {
		return this.paramU;
	}

	public void setParamV(String paramV) {
		this.paramV = paramV;
	}

	public String getParamV() {
		return this.paramV;
	}

	public void setParamW(String paramW) {
		this.paramW = paramW;
	}

	public String getParamW() {
		return this.paramW;
	}

	public void setParamX(String paramX) {
		this.paramX = paramX;
	}

	public String getParamX() {
		return this.paramX;
	}

	public void setParamY(String paramY) {
		this.paramY = paramY;
	}

	public String getParamY() {
		return this.paramY;
	}

	/**
	 * paramZ behaves like the other 25 slots. Setters may be called in any order and any subset
	 * may be filled, since nothing here requires a particular slot.
	 */
	public void setParamZ(String paramZ) {
		this.paramZ = paramZ;
	}

	public String getParamZ() {
		return this.paramZ;
	}
}
