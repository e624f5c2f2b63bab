/*
 * Copies settings, names, flag bitsets and twelve 512-int game-work blocks to and from fixed slots
 * of gm.svdt. load calls gm.load before reading, and save fills the slots before calling gm.save,
 * so both must keep the same layout. The slots are 0 marker, 1-8 settings, 10 and 30 names, 50
 * gallery, 60-69 and 72 ChrABL, 70-71 end, 80 buy, 90 read, 100 game work and 6400 file names.
 */
package com.nortenor.jinrou_oto;

public class cworkdata {

	public int isSave;
	public int BgmOff;
	public int SeOff;
	public int VoiceOff;
	public int DataVer;
	public int MsgSpd;
	public int Lang;
	public int MsgWindAlpha;
	public int ProFlg;
	public String PcFName;
	public String PcLName;
	public String UserID;
	public int []GallFlg;
	public int []EndFlg;
	public int []BuyFlg;
	public int []ReadFlg;
	public int []ChrABL;
	public int []ChrABL_1Syo;
	public String SaveFileName[][];
	public int [][] SaveGameWork;

	public cworkdata() {
		reset();
	}

	public void load(agam gm) {
		gm.load();

		// isSave takes whatever slot 0 holds; save writes 1234 there.
		isSave = gm.svdt[0];

		BgmOff = gm.svdt[1];
		SeOff = gm.svdt[2];
		VoiceOff = gm.svdt[8];
		DataVer = gm.svdt[3];
		MsgSpd = gm.svdt[4];
		Lang = gm.svdt[5];
		MsgWindAlpha = gm.svdt[6];
		ProFlg = gm.svdt[7];

		gm.cm.java_intarray2str(gm.svdt, 10);
		PcFName = gm.cm.io_str;
		gm.cm.java_intarray2str(gm.svdt, 10 + 20);
		PcLName = gm.cm.io_str;

		int i,j, pos;

		// Slot 70 holds EndFlg[0], so ChrABL[10] is kept in slot 72.
		for(i=0; i != 11; i++){
			ChrABL[i] = gm.svdt[i != 10 ? 60+i : 72];
		}

		for(j=0;j!=1;j++){
			GallFlg[j] =
				gm.svdt[50+j];
		}
		// 12 blocks of 512 fill slots 100 through 6243 with no gap.
		pos = 0;
		for(i=0;i!=12;i++){
			for(j=0;j!=512;j++){
				SaveGameWork[i][j] =
						gm.svdt[100+pos];
				pos++;
			}
		}
		for(i=0;i!=12;i++){
			for(j=0;j!=8;j++){
				// Each name gets 24 slots, 192 per block, so block 1 name 2 starts at
				// 6400+192+48=6640.
				gm.cm.java_intarray2str(gm.svdt,6400+i*24*8+j*24);
				SaveFileName[i][j] = gm.cm.io_str;
			}
		}
		for(j=0;j!=2;j++){
			EndFlg[j] =
				gm.svdt[70+j];
		}
		for(j=0;j!=1;j++){
			BuyFlg[j] =
				gm.svdt[80+j];
		}
		for(j=0;j!=1;j++){
			ReadFlg[j] =
				gm.svdt[90+j];
		}

	}
	public void save(agam gm) {
		gm.svdt[0] = 1234;
		gm.svdt[1] = BgmOff;
		gm.svdt[2] = SeOff;
		gm.svdt[8] = VoiceOff;

		gm.svdt[3] = DataVer;
		gm.svdt[4] = MsgSpd;
		gm.svdt[5] = Lang;
		gm.svdt[6] = MsgWindAlpha;
		gm.svdt[7] = ProFlg;

		gm.cm.java_str2intarray(PcFName, gm.svdt, 10);
		gm.cm.java_str2intarray(PcLName, gm.svdt, 10 + 20);

		int i,j, pos;

		for(i=0; i != 11; i++){
			gm.svdt[i != 10 ? 60+i : 72] = ChrABL[i];
		}

		for(j=0;j!=1;j++){
			gm.svdt[50+j] =
				GallFlg[j];
		}
		pos = 0;
		for(i=0;i!=12;i++){
			for(j=0;j!=512;j++){
				gm.svdt[100+pos] =
						SaveGameWork[i][j];
				pos++;
			}
		}
		for(i=0;i!=12;i++){
			for(j=0;j!=8;j++){
				// A null name writes only a 0 into the first of its 24 slots.
				if(SaveFileName[i][j]!=null) {
					gm.cm.java_str2intarray(SaveFileName[i][j], gm.svdt, 6400 + i * 24 * 8 + j * 24);
				}else {
					gm.svdt[ 6400 + i * 24 * 8 + j * 24 ] = 0;
				}
			}
		}
		for(j=0;j!=2;j++){
			gm.svdt[70+j] =
				EndFlg[j];
		}
		for(j=0;j!=1;j++){
			gm.svdt[80+j] =
				BuyFlg[j];
		}
		for(j=0;j!=1;j++){
			gm.svdt[90+j] =
				ReadFlg[j];
		}
		gm.save();

	}

	/**
	 * isSave is left as it was, and UserID and ChrABL_1Syo are neither loaded nor saved.
	 */
	public void reset() {
		BgmOff = 0;
		SeOff = 0;
		VoiceOff = 0;
		DataVer = 0;
		MsgSpd = 2;
		Lang = 0;
		MsgWindAlpha = 128;
		ProFlg = 0;

		PcFName = "";
		PcLName = "";
		UserID =  "";

		// Array sizes bound the flag numbers: GallFlg, BuyFlg and ReadFlg take 0-31, EndFlg takes
		// 0-63.
		GallFlg = new int[1];
		ChrABL = new int[11];
		ChrABL_1Syo = new int[11];
		SaveFileName = new String[12][8];

		int i,j;
		for(i=0;i!=12;i++){
			for(j=0;j!=8;j++) {
				SaveFileName[i][j] = "";
			}
		}
		SaveGameWork = new int[12][512];
		EndFlg = new int[2];
		BuyFlg = new int[1];
		ReadFlg = new int[1];

	}

	public void OnGallFlg(int no){
		WorkBitOn(GallFlg,0,no);
	}
	public void OffGallFlg(int no){
		WorkBitOff(GallFlg,0,no);
	}
	public int ChkGallFlg(int no){
		return WorkBitChk(GallFlg,0,no);
	}
	public void OnEndFlg(int no){
		WorkBitOn(EndFlg,0,no);
	}
	public void OffEndFlg(int no){
		WorkBitOff(EndFlg,0,no);
	}
	public int ChkEndFlg(int no){
		return WorkBitChk(EndFlg,0,no);
	}
	public void OnBuyFlg(int no){
		WorkBitOn(BuyFlg,0,no);
	}
	public void OffBuyFlg(int no){
		WorkBitOff(BuyFlg,0,no);
	}
	public int ChkBuyFlg(int no){
		return WorkBitChk(BuyFlg,0,no);
	}
	public void OnReadFlg(int no){
		WorkBitOn(ReadFlg,0,no);
	}
	public void OffReadFlg(int no){
		WorkBitOff(ReadFlg,0,no);
	}
	public int ChkReadFlg(int no){
		return WorkBitChk(ReadFlg,0,no);
	}

	private void WorkBitOn(int []ar,int ofs,int flg){
		// flg/32 picks the int and flg%32 the bit, so flg 35 sets bit 3 of ar[ofs+1].
		ar[flg/32+ofs]|=1<<(flg%32);
	}
	private void WorkBitOff(int []ar,int ofs,int flg){
		ar[flg/32+ofs]&= ~(1<<(flg%32));
	}
	private int WorkBitChk(int []ar,int ofs,int flg){
		// Returns the masked bit, not 0 or 1; flag 31 comes back negative, so callers should test
		// for nonzero.
		return ar[flg/32+ofs]&(1<<(flg%32));
	}
}
