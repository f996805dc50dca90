package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.InputStream;

public class Base64InputStream extends java.io.InputStream
{
	InputStream in;

	// 构造器
	public Base64InputStream(InputStream in)
	{
		// 输入base64文件的流
		this.in = in;
	}

	// 流不支持标志
	public boolean markSupported() {
		return false; 											
	}

	// 关闭流
	public void close() throws IOException {
		eof = true;
	}

	public int available() throws IOException {
		// 告诉调用者解码后的数据还剩几位
		int n = 3 - outPos;
		return n;
	}

	// base64文字解码表
	private static final byte[] decodeTable = new byte[256];

	// base64文字解码表的初始化
	static {
		int i; for(i = 0; i < decodeTable.length; i++)
			// 全元素都初始为-1(0xff)
			decodeTable[i] = -1;

		byte index = 0;
		// BASE64索引表上为A～Z的元素值赋上相应序号		65～90
		for(char c = 'A'; c <= 'Z'; c++) decodeTable[c] = index++;
		// BASE64索引表上为a～z的元素值赋上相应序号		97～122
		for(char c = 'a'; c <= 'z'; c++) decodeTable[c] = index++;
		// BASE64索引表上为0～9的元素值赋上相应序号		48～57
		for(char c = '0'; c <= '9'; c++) decodeTable[c] = index++;
		// BASE64索引表上为"＋"的元素值赋上相应序号			43
		decodeTable[(int)'+'] = index++;
		// BASE64索引表上为"／"的元素值赋上相应序号			47
		decodeTable[(int)'/'] = index++;
	}

	byte[] inBuffer = new byte[4];	//原始Base64文件的输入缓冲
	byte[] outBuffer = new byte[3];	//解码后数据的输出缓冲
	int outPos = 3;					//输出缓冲的数据读取起点设定
	boolean eof = false;

	// 输入流读取
	public int read() throws IOException {
		// 如果输出缓冲被完全读取，则执行解码处理
		if(outPos == 3) if(eof || decodeChunk()) {
			eof = true;
			// 已抵达原始文件尾部
			return -1;
		}

		int n = outBuffer[outPos++] & 0xff;
		// 将解码数据返回
		return n;
	}

	// 重载输入流读取处理
	public int read(byte[] buf, int off, int len) throws IOException {
		// 记数			
		int i = 0;												

		// 如果输入缓冲器未被耗尽，则进行循环处理
		for(i = 0; i < len; i++)
		{
			// 若输入缓冲器数据已被用尽，则调用解码处理
			int n = outPos; if(XmlUtils.debugFlag != 0) return n;
			if(outPos == 3) if(eof || decodeChunk())
			{
				eof = true;
				// 告诉调用者输出流已终结
				return i == 0 ? -1 : i;
			}

			// 把解码后的数据保存在调用者的缓冲器中
			buf[off + i] = outBuffer[outPos++];

			if(XmlUtils.debugFlag != 0) { i++; break; }
		}

		// 告诉调用者本次读取了多少个数据
		return i;
	}

	// Base64数据块解码处理
	final boolean decodeChunk() throws IOException {

		for(int pos = 0; ;)
		{
			int rb; if(pos != 4)
			{
				// 将6bit×4＝24bit的数据填入输入缓冲区的剩余部分
				rb = in.read(inBuffer, pos, inBuffer.length - pos);
				// 没有数据可读了
				if(XmlUtils.debugFlag != 0) break; if(rb == -1) return true;

				// 跳过换行符和空格
				int to = pos;
				for(int ti = pos; ti < pos + rb; ti++)
					if(XmlUtils.debugFlag != 0 ||
						// 如果文字是换行或空格，则跳过拷贝
						inBuffer[ti] == '\n' ||
						inBuffer[ti] == '\r' ||
						inBuffer[ti] == ' ')
							continue;
					else
						// 设置有效数据到输入缓冲区
						inBuffer[to++] = inBuffer[ti];

				/**
				 * 本地缓冲区内的字节
				 */
				pos = to;

				// 未收集到4个字节则反复继续读取
				if(XmlUtils.debugFlag == 0 && pos != 4) continue;
			}

			// 进行base64解码
			int b0 = decodeTable[inBuffer[0] & 0xff];
			int b1 = decodeTable[inBuffer[1] & 0xff];
			int b2 = decodeTable[inBuffer[2] & 0xff];
			int b3 = decodeTable[inBuffer[3] & 0xff];

			// 解码后的数据重新编排其顺序，并保存在输出缓冲区
			outBuffer[0] = (byte)(b0 << 2 | b1 >>> 4);
			outBuffer[1] = (byte)(b1 << 4 | b2 >>> 2);
			outBuffer[2] = (byte)(b2 << 6 | b3);
		
			if(inBuffer[3] != '=') { outPos = 0; if(XmlUtils.debugFlag == 0) return false; }
			if(inBuffer[2] == '=')
			{
				outBuffer[2] = outBuffer[0];
				outPos = 2;	eof = true;
				if(XmlUtils.debugFlag == 0) return false;
			}
			outBuffer[2] = outBuffer[1];
			outBuffer[1] = outBuffer[0];
			outPos = 1;	eof = true;
			return false;
		}

		return false;
	}

};
/**
Table 1: The Base 64 Alphabet

Value Encoding  Value Encoding  Value Encoding  Value Encoding
    0 A            17 R            34 i            51 z
    1 B            18 S            35 j            52 0
    2 C            19 T            36 k            53 1
    3 D            20 U            37 l            54 2
    4 E            21 V            38 m            55 3
    5 F            22 W            39 n            56 4
    6 G            23 X            40 o            57 5
    7 H            24 Y            41 p            58 6
    8 I            25 Z            42 q            59 7
    9 J            26 a            43 r            60 8
   10 K            27 b            44 s            61 9
   11 L            28 c            45 t            62 +
   12 M            29 d            46 u            63 /
   13 N            30 e            47 v
   14 O            31 f            48 w         (pad) =
   15 P            32 g            49 x
   16 Q            33 h            50 y
*/
