/*
 * Caches avatar and map resources that the server sends in MIDP record stores, reloads them at
 * start-up and asks the server only for what is missing or outdated. update loads each cached
 * record and compares its version with the one the server announced. It sends a request for each
 * gap and counts the requests in pendingSaves. Each public save method handles one reply: it keeps
 * the data in a static field, writes it to its record and lowers the count. When the count reaches
 * zero, refreshAvatar decodes the sprite sheets into images and repaints. All state is static and
 * shared by every caller.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import main.AppInfo;
import main.GameMidlet;

/**
 * Each record is written with DataOutputStream and read back by its loader in exactly the same
 * field order and widths, so changing one side of a pair without the other corrupts every later
 * field of that record.
 */
public final class AvatarStore
{
	/**
	 * The version fields hold either the version read from a record or the version that update
	 * last received. The save methods write them into their records.
	 */
	private static int imageVersion;
	private static int partVersion;
	private static int itemInfoVersion;
	private static int objectVersion;
	/**
	 * Indexed by image position; loadImageData keeps null where the record holds an id of -1.
	 */
	public static AvatarImageData[] imageData;
	/**
	 * Each entry's parentIndex chooses its kind: -2 is a SpecialPart, -1 is a LayeredItem with its
	 * own name and frames, and any other value is the index of the layer part it copies.
	 */
	public static ItemDef[] parts;
	public static Vector itemInfos;
	/**
	 * Sprite sheet list shared by update, saveBigImage, getBigImage and refreshAvatar; its order
	 * is the order of the "avatarData" index record.
	 */
	private static Vector avatarImages;
	private static Vector mapItemTypes;
	public static Vector mapTypes;
	public static Vector objectList;
	/**
	 * Filled by loadObjects and cleared by update when the object version changes.
	 */
	private static ItemRecord[] objectItems;
	private static ObjectType[] objectTypes;
	private static int mapTypeVersion;
	private static int mapItemVersion;
	/**
	 * Number of server replies still expected; refreshAvatar acts only when this is exactly zero.
	 */
	public static int pendingSaves;
	
	static
	{
		AvatarStore.avatarImages = new Vector();
		// Starting at -1 keeps refreshAvatar from running before update has counted any requests.
		AvatarStore.pendingSaves = -1;
		AvatarStore.mapItemTypes = new Vector();
		AvatarStore.mapTypes = new Vector();
	}
	
	/**
	 * Deletes every record store whose name starts with "avatar", which includes the server list
	 * and the app-version record as well as the resource caches.
	 */
	public static void deleteAvatarRecords() {
		try {
			// listRecordStores returns null when the MIDlet suite owns no stores, hence the check.
			final String[] listRecordStores = RecordStore.listRecordStores();
			if (listRecordStores != null) {
				for (int i = 0; i < listRecordStores.length; ++i) {
					// An indexOf result of 0 means a prefix match, so "avatar" anywhere later in a
					// name does not count.
					if (listRecordStores[i].indexOf("avatar") == 0) {
						RecordStore.deleteRecordStore(listRecordStores[i]);
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// Compares the cached records with the given versions and requests whatever is missing or outdated.
	public static void update(final Vector imageList, final int imageVer, final int partVer, final int itemInfoVer, final int mapItemTypeVer, final int mapTypeVer, final int objectVer) {
		// Resetting to zero here means that requests counted in an earlier session are not carried
		// over.
		AvatarStore.pendingSaves = 0;
		if (loadAvatarData()) {
			final int size = AvatarStore.avatarImages.size();
			// Fills in each cached sheet from its own record before the server list is merged, so
			// that getBigImage below finds the known versions.
			if (size > 0) {
				for (int i = 0; i < size; ++i) {
					final AvatarBigImage avatarBigImage = (AvatarBigImage)AvatarStore.avatarImages.elementAt(i);
					// The index record holds only version and id. Each sprite sheet's base id and
					// bytes come from its own "avatarImgBig<id>" record; a sheet whose record was
					// never saved is requested again.
					final AvatarBigImage bigImage = loadBigImage(avatarBigImage.id);
					if (bigImage == null) {
						PacketSender.getInstance().requestBigImage(avatarBigImage.id);
						++AvatarStore.pendingSaves;
						continue;
					}
					avatarBigImage.baseId = bigImage.baseId;
					avatarBigImage.data = bigImage.data;
				}
			}
			// Merges the server's list into the cache. An unknown id is appended and requested. A
			// known id with a different version is requested, but the index keeps the old version
			// until saveBigImage overwrites it.
			final int size2 = imageList.size();
			for (int j = 0; j < size2; ++j) {
				final AvatarBigImage avatarBigImage2 = (AvatarBigImage)imageList.elementAt(j);
				// Lookup is by id only, so the server list's order does not have to match the
				// cached order.
				final AvatarBigImage bigImage2 = getBigImage(avatarBigImage2.id);
				if (bigImage2 == null) {
					AvatarStore.avatarImages.addElement(avatarBigImage2);
					PacketSender.getInstance().requestBigImage(avatarBigImage2.id);
					++AvatarStore.pendingSaves;
				}
				else if (avatarBigImage2.version != bigImage2.version) {
					PacketSender.getInstance().requestBigImage(avatarBigImage2.id);
					++AvatarStore.pendingSaves;
				}
			}
		}
		else {
			// Without an index record, the server's vector itself becomes the cache and every
			// sheet in it is requested.
			AvatarStore.avatarImages = imageList;
			final int size3 = imageList.size();
			for (int k = 0; k < size3; ++k) {
				final AvatarBigImage avatarBigImage3 = (AvatarBigImage)imageList.elementAt(k);
				PacketSender.getInstance().requestBigImage(avatarBigImage3.id);
				++AvatarStore.pendingSaves;
			}
		}
		// The version is stored before the request goes out, because saveImageData writes the
		// field into the record. The same order is kept for every category below.
		if (!loadImageData()) {
			AvatarStore.imageVersion = imageVer;
			PacketSender.getInstance().requestImageData();
			++AvatarStore.pendingSaves;
		}
		else if (AvatarStore.imageVersion != imageVer) {
			AvatarStore.imageVersion = imageVer;
			PacketSender.getInstance().requestImageData();
			++AvatarStore.pendingSaves;
		}
		// Example: cached partVersion 3 and partVer 4 requests the parts and sets partVersion to
		// 4; when they arrive, saveParts writes 4, so the next start matches and sends no request.
		if (!loadParts()) {
			AvatarStore.partVersion = partVer;
			PacketSender.getInstance().requestParts();
			++AvatarStore.pendingSaves;
		}
		else if (AvatarStore.partVersion != partVer) {
			AvatarStore.partVersion = partVer;
			PacketSender.getInstance().requestParts();
			++AvatarStore.pendingSaves;
		}
		else {
			// Copies are linked here only when the cached parts stay in use; parts that arrive
			// later are linked by saveParts.
			linkPartCopies();
		}
		if (!loadItemInfo()) {
			AvatarStore.itemInfoVersion = itemInfoVer;
			PacketSender.getInstance().requestItemInfo();
			++AvatarStore.pendingSaves;
		}
		else if (AvatarStore.itemInfoVersion != itemInfoVer) {
			AvatarStore.itemInfoVersion = itemInfoVer;
			PacketSender.getInstance().requestItemInfo();
			++AvatarStore.pendingSaves;
		}
		if (!loadMapItemTypes()) {
			AvatarStore.mapItemVersion = mapItemTypeVer;
			PacketSender.getInstance().requestMapItemTypes();
			++AvatarStore.pendingSaves;
		}
		else if (AvatarStore.mapItemVersion != mapItemTypeVer) {
			AvatarStore.mapItemVersion = mapItemTypeVer;
			PacketSender.getInstance().requestMapItemTypes();
			++AvatarStore.pendingSaves;
		}
		if (!loadMapTypes()) {
			AvatarStore.mapTypeVersion = mapTypeVer;
			PacketSender.getInstance().requestMapTypes();
			++AvatarStore.pendingSaves;
		}
		else if (AvatarStore.mapTypeVersion != mapTypeVer) {
			AvatarStore.mapTypeVersion = mapTypeVer;
			PacketSender.getInstance().requestMapTypes();
			++AvatarStore.pendingSaves;
		}
		// Objects are never requested from here and do not count toward pendingSaves; a version
		// change only drops the loaded object items.
		if (loadObjects() && AvatarStore.objectVersion != objectVer) {
			AvatarStore.objectVersion = objectVer;
			AvatarStore.objectItems = null;
		}
		// If nothing was requested, pendingSaves is still zero and the images are built at once.
		// Otherwise the last save does it. Example: a first run with 3 sheets and no records
		// counts 3 + 5 = 8 requests, and the eighth reply triggers the build.
		refreshAvatar();
	}
	
	/**
	 * Handles one requested sheet. The in-memory entry with the same id takes the new bytes,
	 * version and base id. An id that is not in the list is still written to its record.
	 */
	public static void saveBigImage(final AvatarBigImage avatarBigImage) {
		// The decrement comes first, so that the refreshAvatar call at the end sees the count
		// without this reply.
		--AvatarStore.pendingSaves;
		for (int size = AvatarStore.avatarImages.size(), i = 0; i < size; ++i) {
			final AvatarBigImage avatarBigImage2 = (AvatarBigImage)AvatarStore.avatarImages.elementAt(i);
			if (avatarBigImage2.id == avatarBigImage.id) {
				avatarBigImage2.data = avatarBigImage.data;
				avatarBigImage2.version = avatarBigImage.version;
				avatarBigImage2.baseId = avatarBigImage.baseId;
				break;
			}
		}
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try {
			// Record layout: the base sheet id as a short, then the raw bytes up to the end of the
			// record.
			dataOutputStream.writeShort(avatarBigImage.baseId);
			dataOutputStream.write(avatarBigImage.data);
			GameUtil.saveRecord("avatarImgBig" + avatarBigImage.id, byteArrayOutputStream.toByteArray());
			dataOutputStream.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// Rewrites the index so the stored version of this sheet now matches the server's, which
		// stops update from requesting it again.
		saveAvatarData(AvatarStore.avatarImages);
		refreshAvatar();
	}
	
	/**
	 * Returns null only when no record exists for this id; the version is not stored here and
	 * comes from the index record.
	 */
	private static AvatarBigImage loadBigImage(final int n) {
		final byte[] loadRecord = GameUtil.loadRecord("avatarImgBig" + n);
		if (loadRecord == null) {
			return null;
		}
		final ByteArrayInputStream inputStream = new ByteArrayInputStream(loadRecord);
		final DataInputStream dataInputStream = new DataInputStream(inputStream);
		final AvatarBigImage avatarBigImage = new AvatarBigImage();
		try {
			avatarBigImage.baseId = dataInputStream.readShort();
			// On a ByteArrayInputStream, available() is the number of bytes left, so the rest of
			// the record becomes the sheet data.
			avatarBigImage.data = new byte[dataInputStream.available()];
			dataInputStream.read(avatarBigImage.data);
			dataInputStream.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return avatarBigImage;
	}
	
	/**
	 * The array replaces parts before it is written. Copies are linked first, so that lookups see
	 * complete data even though copies store only their own fields.
	 */
	public static void saveParts(final ItemDef[] parts) {
		--AvatarStore.pendingSaves;
		AvatarStore.parts = parts;
		linkPartCopies();
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try {
			// The array length is written as a short; it includes null slots, which keep their
			// indexes so that parentIndex values stay valid.
			dataOutputStream.writeShort(parts.length);
			for (int i = 0; i < parts.length; ++i) {
				// A null slot is written as a single -1 id and nothing else; loadParts relies on
				// this.
				if (parts[i] == null) {
					dataOutputStream.writeShort(-1);
				}
				else {
					dataOutputStream.writeShort(parts[i].id);
					dataOutputStream.writeInt(parts[i].prices[0]);
					dataOutputStream.writeShort(parts[i].prices[1]);
					dataOutputStream.writeShort(parts[i].parentIndex);
					// Special parts store name, gender and icon only; there is no color or frame
					// data.
					if (parts[i].parentIndex == -2) {
						final ItemDef avatarSpecialPart = (SpecialPart)parts[i];
						dataOutputStream.writeUTF(avatarSpecialPart.name);
						dataOutputStream.writeByte(avatarSpecialPart.gender);
						dataOutputStream.writeShort(avatarSpecialPart.iconId);
					}
					else {
						// Every layer part stores a color. Only a part with parentIndex -1 stores
						// name, stats and frames, because copies get these from their parent in
						// linkPartCopies.
						final LayeredItem avatarLayerPart = (LayeredItem)parts[i];
						dataOutputStream.writeShort(avatarLayerPart.color);
						if (parts[i].parentIndex == -1) {
							dataOutputStream.writeUTF(avatarLayerPart.name);
							dataOutputStream.writeByte(avatarLayerPart.gender);
							dataOutputStream.writeByte(avatarLayerPart.type);
							dataOutputStream.writeByte(avatarLayerPart.value);
							dataOutputStream.writeByte(avatarLayerPart.width);
							dataOutputStream.writeShort(avatarLayerPart.iconId);
							// Exactly 15 frames are written, so frameImageIds, frameOffsetX and
							// frameOffsetY must each have at least 15 entries.
							for (int n = 0; n < 15; ++n) {
								dataOutputStream.writeShort(avatarLayerPart.frameImageIds[n]);
								dataOutputStream.writeByte(avatarLayerPart.frameOffsetX[n]);
								dataOutputStream.writeByte(avatarLayerPart.frameOffsetY[n]);
							}
						}
					}
				}
			}
			// Written after the entries, so loadParts reads it last.
			dataOutputStream.writeInt(AvatarStore.partVersion);
			GameUtil.saveRecord("avatarPart", byteArrayOutputStream.toByteArray());
			dataOutputStream.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		refreshAvatar();
	}
	
	/**
	 * Returns false only when there is no record, which makes update request the parts; copies are
	 * not linked here.
	 */
	private static boolean loadParts() {
		final byte[] loadRecord = GameUtil.loadRecord("avatarPart");
		if (loadRecord == null) {
			return false;
		}
		final ByteArrayInputStream inputStream = new ByteArrayInputStream(loadRecord);
		final DataInputStream dataInputStream = new DataInputStream(inputStream);
		try {
			// The count read back includes null slots, so indexes match the ones that were saved.
			AvatarStore.parts = new ItemDef[dataInputStream.readShort()];
			for (int i = 0; i < AvatarStore.parts.length; ++i) {
				final short short1 = dataInputStream.readShort();
				if (short1 == -1) {
					AvatarStore.parts[i] = null;
				}
				else {
					AvatarStore.parts[i] = new LayeredItem();
					final int int1 = dataInputStream.readInt();
					final short short2 = dataInputStream.readShort();
					final short short3 = dataInputStream.readShort();
					Object o;
					// The parentIndex read third chooses the class to build, matching the branches
					// in saveParts: -2 special, -1 full layer, anything else a copy with only a
					// color.
					if (short3 == -2) {
						final SpecialPart avatarSpecialPart = new SpecialPart();
						final SpecialPart avatarSpecialPart2 = avatarSpecialPart;
						avatarSpecialPart2.id = short1;
						final SpecialPart avatarSpecialPart3 = avatarSpecialPart2;
						avatarSpecialPart3.prices[0] = int1;
						final SpecialPart avatarSpecialPart4 = avatarSpecialPart3;
						avatarSpecialPart4.prices[1] = short2;
						final SpecialPart avatarSpecialPart5 = avatarSpecialPart4;
						avatarSpecialPart5.parentIndex = short3;
						avatarSpecialPart5.name = dataInputStream.readUTF();
						avatarSpecialPart.gender = dataInputStream.readByte();
						avatarSpecialPart.iconId = dataInputStream.readShort();
						o = avatarSpecialPart;
					}
					else {
						final LayeredItem avatarLayerPart = new LayeredItem();
						final LayeredItem avatarLayerPart2 = avatarLayerPart;
						avatarLayerPart2.id = short1;
						final LayeredItem avatarLayerPart3 = avatarLayerPart2;
						avatarLayerPart3.prices[0] = int1;
						final LayeredItem avatarLayerPart4 = avatarLayerPart3;
						avatarLayerPart4.prices[1] = short2;
						avatarLayerPart4.parentIndex = short3;
						avatarLayerPart4.color = dataInputStream.readShort();
						// Copies leave name, stats and frame arrays unset until linkPartCopies
						// fills them from the parent.
						if (short3 == -1) {
							avatarLayerPart.name = dataInputStream.readUTF();
							avatarLayerPart.gender = dataInputStream.readByte();
							avatarLayerPart.type = dataInputStream.readByte();
							avatarLayerPart.value = dataInputStream.readByte();
							avatarLayerPart.width = dataInputStream.readByte();
							avatarLayerPart.iconId = dataInputStream.readShort();
							avatarLayerPart.frameImageIds = new short[15];
							avatarLayerPart.frameOffsetX = new byte[15];
							avatarLayerPart.frameOffsetY = new byte[15];
							for (int j = 0; j < 15; ++j) {
								avatarLayerPart.frameImageIds[j] = dataInputStream.readShort();
								avatarLayerPart.frameOffsetX[j] = dataInputStream.readByte();
								avatarLayerPart.frameOffsetY[j] = dataInputStream.readByte();
							}
						}
						o = avatarLayerPart;
					}
					AvatarStore.parts[i] = (ItemDef)o;
				}
			}
			// The trailing version becomes the cached version that update compares with the
			// server's.
			AvatarStore.partVersion = dataInputStream.readInt();
			dataInputStream.close();
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return true;
		}
	}
	
	// Layer parts that point to a parent part share the parent's name and frame data.
	private static void linkPartCopies() {
		// Expects parts to be loaded; a parentIndex must name a LayeredItem slot in range,
		// otherwise the cast or the index throws.
		for (int i = 0; i < AvatarStore.parts.length; ++i) {
			// Special parts and root layer parts are skipped. A copy whose parent is itself a copy
			// takes whatever the parent holds at that moment, so the result depends on array
			// order.
			if (AvatarStore.parts[i] instanceof LayeredItem && AvatarStore.parts[i].parentIndex != -1) {
				final LayeredItem avatarLayerPart = (LayeredItem)AvatarStore.parts[AvatarStore.parts[i].parentIndex];
				final LayeredItem avatarLayerPart2 = (LayeredItem)AvatarStore.parts[i];
				avatarLayerPart2.name = avatarLayerPart.name;
				avatarLayerPart2.gender = avatarLayerPart.gender;
				avatarLayerPart2.type = avatarLayerPart.type;
				avatarLayerPart2.value = avatarLayerPart.value;
				avatarLayerPart2.width = avatarLayerPart.width;
				avatarLayerPart2.iconId = avatarLayerPart.iconId;
				// Arrays are assigned by reference, so parent and copies share one set of frame
				// arrays, and a change through one is seen by all of them.
				avatarLayerPart2.frameImageIds = avatarLayerPart.frameImageIds;
				avatarLayerPart2.frameOffsetX = avatarLayerPart.frameOffsetX;
				avatarLayerPart2.frameOffsetY = avatarLayerPart.frameOffsetY;
			}
		}
	}
	
	/**
	 * Replaces itemInfos with the server's vector and writes it as a short count, fixed fields per
	 * item and a trailing int version.
	 */
	public static void saveItemInfo(final Vector itemInfos) {
		--AvatarStore.pendingSaves;
		AvatarStore.itemInfos = itemInfos;
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		final int size = itemInfos.size();
		try {
			// Only prices[0] is stored for each item.
			dataOutputStream.writeShort(size);
			for (int i = 0; i < size; ++i) {
				final ShopItem itemInfo = (ShopItem)itemInfos.elementAt(i);
				dataOutputStream.writeShort(itemInfo.id);
				dataOutputStream.writeUTF(itemInfo.title);
				dataOutputStream.writeUTF(itemInfo.description);
				dataOutputStream.writeInt(itemInfo.prices[0]);
				dataOutputStream.writeByte(itemInfo.type);
				dataOutputStream.writeShort(itemInfo.iconId);
			}
			dataOutputStream.writeInt(AvatarStore.itemInfoVersion);
			GameUtil.saveRecord("avatarItemInfo", byteArrayOutputStream.toByteArray());
			dataOutputStream.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		refreshAvatar();
	}
	
	/**
	 * Builds a new itemInfos vector. It returns false only when no record exists, which leads
	 * update to request the list.
	 */
	private static boolean loadItemInfo() {
		final byte[] loadRecord = GameUtil.loadRecord("avatarItemInfo");
		if (loadRecord == null) {
			return false;
		}
		final ByteArrayInputStream inputStream = new ByteArrayInputStream(loadRecord);
		final DataInputStream dataInputStream = new DataInputStream(inputStream);
		AvatarStore.itemInfos = new Vector();
		try {
			// The count is read as a short, matching the writeShort in saveItemInfo.
			for (short short1 = dataInputStream.readShort(), n = 0; n < short1; ++n) {
				final ShopItem itemInfo = new ShopItem();
				itemInfo.id = dataInputStream.readShort();
				itemInfo.title = dataInputStream.readUTF();
				itemInfo.description = dataInputStream.readUTF();
				itemInfo.prices[0] = dataInputStream.readInt();
				itemInfo.type = dataInputStream.readByte();
				itemInfo.iconId = dataInputStream.readShort();
				AvatarStore.itemInfos.addElement(itemInfo);
			}
			AvatarStore.itemInfoVersion = dataInputStream.readInt();
			dataInputStream.close();
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return true;
		}
	}
	
	/**
	 * Stores the sub-image table. Each entry names a sheet by bigImageId and a rectangle by x, y,
	 * width and height.
	 */
	public static void saveImageData(final AvatarImageData[] imageData) {
		--AvatarStore.pendingSaves;
		AvatarStore.imageData = imageData;
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try {
			// Null slots are written as an id of -1 so that positions stay aligned with indexes.
			dataOutputStream.writeShort(imageData.length);
			for (int i = 0; i < imageData.length; ++i) {
				if (imageData[i] == null) {
					dataOutputStream.writeShort(-1);
				}
				else {
					dataOutputStream.writeShort(imageData[i].id);
					dataOutputStream.writeShort(imageData[i].bigImageId);
					dataOutputStream.writeShort(imageData[i].x);
					dataOutputStream.writeShort(imageData[i].y);
					// Width and height are stored as single bytes.
					dataOutputStream.writeByte(imageData[i].width);
					dataOutputStream.writeByte(imageData[i].height);
				}
			}
			dataOutputStream.writeInt(AvatarStore.imageVersion);
			GameUtil.saveRecord("avatarImgData", byteArrayOutputStream.toByteArray());
			dataOutputStream.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		refreshAvatar();
	}
	
	/**
	 * Returns false only when there is no record; a slot whose id reads as -1 is left null.
	 */
	private static boolean loadImageData() {
		final byte[] loadRecord = GameUtil.loadRecord("avatarImgData");
		if (loadRecord == null) {
			return false;
		}
		final ByteArrayInputStream inputStream = new ByteArrayInputStream(loadRecord);
		final DataInputStream dataInputStream = new DataInputStream(inputStream);
		try {
			AvatarStore.imageData = new AvatarImageData[dataInputStream.readShort()];
			for (int i = 0; i < AvatarStore.imageData.length; ++i) {
				AvatarStore.imageData[i] = new AvatarImageData();
				AvatarStore.imageData[i].id = dataInputStream.readShort();
				// The object is created before its id is known and dropped again for the -1
				// marker, so the null slot still takes up one array place.
				if (AvatarStore.imageData[i].id == -1) {
					AvatarStore.imageData[i] = null;
				}
				else {
					AvatarStore.imageData[i].bigImageId = dataInputStream.readShort();
					AvatarStore.imageData[i].x = dataInputStream.readShort();
					AvatarStore.imageData[i].y = dataInputStream.readShort();
					AvatarStore.imageData[i].width = dataInputStream.readByte();
					AvatarStore.imageData[i].height = dataInputStream.readByte();
				}
			}
			AvatarStore.imageVersion = dataInputStream.readInt();
			dataInputStream.close();
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return true;
		}
	}
	
	/**
	 * Writes the sheet index: a one-byte count, then version and id as shorts for each sheet.
	 * Sheet bytes are kept in separate per-id records.
	 */
	private static void saveAvatarData(final Vector vector) {
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try {
			final int size = vector.size();
			dataOutputStream.writeByte(size);
			for (int i = 0; i < size; ++i) {
				final AvatarBigImage avatarBigImage = (AvatarBigImage)vector.elementAt(i);
				dataOutputStream.writeShort(avatarBigImage.version);
				dataOutputStream.writeShort(avatarBigImage.id);
			}
			GameUtil.saveRecord("avatarData", byteArrayOutputStream.toByteArray());
			dataOutputStream.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds avatarImages with versions and ids only; base ids and bytes are filled in later by
	 * update from loadBigImage.
	 */
	private static boolean loadAvatarData() {
		final byte[] loadRecord = GameUtil.loadRecord("avatarData");
		if (loadRecord == null) {
			return false;
		}
		final ByteArrayInputStream inputStream = new ByteArrayInputStream(loadRecord);
		final DataInputStream dataInputStream = new DataInputStream(inputStream);
		try {
			// The count comes back as a signed byte, mirroring the writeByte in saveAvatarData.
			final byte count = dataInputStream.readByte();
			AvatarStore.avatarImages = new Vector();
			for (short s = 0; s < count; ++s) {
				final AvatarBigImage avatarBigImage = new AvatarBigImage();
				avatarBigImage.version = dataInputStream.readShort();
				avatarBigImage.id = dataInputStream.readShort();
				AvatarStore.avatarImages.addElement(avatarBigImage);
			}
			dataInputStream.close();
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return true;
		}
	}
	
	/**
	 * Replaces the map item types with the server's vector and writes them with their cell lists
	 * and a trailing short version.
	 */
	public static void saveMapItemTypes(final Vector vector) {
		--AvatarStore.pendingSaves;
		// The old vector is emptied before the reference changes, so any code still holding it
		// sees no entries.
		AvatarStore.mapItemTypes.removeAllElements();
		AvatarStore.mapItemTypes = vector;
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		final int size = vector.size();
		try {
			dataOutputStream.writeShort(size);
			for (byte b = 0; b < size; ++b) {
				final MapItemType mapItemType = (MapItemType)vector.elementAt(b);
				dataOutputStream.writeShort(mapItemType.id);
				dataOutputStream.writeUTF(mapItemType.name);
				dataOutputStream.writeUTF(mapItemType.description);
				dataOutputStream.writeShort(mapItemType.imageId);
				dataOutputStream.writeShort(mapItemType.iconId);
				dataOutputStream.writeByte(mapItemType.offsetX);
				dataOutputStream.writeByte(mapItemType.offsetY);
				dataOutputStream.writeInt(mapItemType.price);
				dataOutputStream.writeByte(mapItemType.priceType);
				// The number of cells is stored in one byte, followed by x and y as one byte each.
				final int size2 = mapItemType.cells.size();
				dataOutputStream.writeByte(size2);
				for (byte b2 = 0; b2 < size2; ++b2) {
					final MapItemEntry mapItemEntry = (MapItemEntry)mapItemType.cells.elementAt(b2);
					dataOutputStream.writeByte(mapItemEntry.x);
					dataOutputStream.writeByte(mapItemEntry.y);
				}
			}
			// This version is written as a short, unlike the int version in the part, item and
			// image records; loadMapItemTypes reads it as a short to match.
			dataOutputStream.writeShort(AvatarStore.mapItemVersion);
			GameUtil.saveRecord("avatarMapItemType", byteArrayOutputStream.toByteArray());
			dataOutputStream.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		refreshAvatar();
	}
	
	/**
	 * Appends the entries it reads to mapItemTypes as it stands, and returns false only when there
	 * is no record.
	 */
	private static boolean loadMapItemTypes() {
		final byte[] loadRecord = GameUtil.loadRecord("avatarMapItemType");
		if (loadRecord == null) {
			return false;
		}
		final ByteArrayInputStream inputStream = new ByteArrayInputStream(loadRecord);
		final DataInputStream dataInputStream = new DataInputStream(inputStream);
		try {
			final short short1 = dataInputStream.readShort();
			for (byte n = 0; n < short1; ++n) {
				final MapItemType mapItemType = new MapItemType();
				mapItemType.id = dataInputStream.readShort();
				mapItemType.name = dataInputStream.readUTF();
				mapItemType.description = dataInputStream.readUTF();
				mapItemType.imageId = dataInputStream.readShort();
				mapItemType.iconId = dataInputStream.readShort();
				mapItemType.offsetX = dataInputStream.readByte();
				mapItemType.offsetY = dataInputStream.readByte();
				mapItemType.price = dataInputStream.readInt();
				mapItemType.priceType = dataInputStream.readByte();
				mapItemType.cells = new Vector();
				// The cell count and coordinates are read as signed bytes, in the order
				// saveMapItemTypes wrote them.
				for (byte b = dataInputStream.readByte(), b2 = 0; b2 < b; ++b2) {
					final MapItemEntry mapItemEntry = new MapItemEntry();
					mapItemEntry.x = dataInputStream.readByte();
					mapItemEntry.y = dataInputStream.readByte();
					mapItemType.cells.addElement(mapItemEntry);
				}
				AvatarStore.mapItemTypes.addElement(mapItemType);
			}
			// This sets the cached version that update compares with mapItemTypeVer.
			AvatarStore.mapItemVersion = dataInputStream.readShort();
			dataInputStream.close();
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return true;
		}
	}
	
	/**
	 * Replaces mapTypes with the server's vector. The old vector is emptied first, as in
	 * saveMapItemTypes.
	 */
	public static void saveMapTypes(final Vector vector) {
		--AvatarStore.pendingSaves;
		AvatarStore.mapTypes.removeAllElements();
		AvatarStore.mapTypes = vector;
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		final int size = vector.size();
		try {
			// Each entry has two shorts and three bytes, and a short version follows the last
			// entry.
			dataOutputStream.writeShort(size);
			for (int i = 0; i < size; ++i) {
				final MapObject mapType = (MapObject)vector.elementAt(i);
				dataOutputStream.writeShort(mapType.positionX);
				dataOutputStream.writeShort(mapType.spriteId);
				dataOutputStream.writeByte(mapType.mapIndex);
				dataOutputStream.writeByte(mapType.tileX);
				dataOutputStream.writeByte(mapType.tileY);
			}
			dataOutputStream.writeShort(AvatarStore.mapTypeVersion);
			GameUtil.saveRecord("avatarMapType", byteArrayOutputStream.toByteArray());
			dataOutputStream.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		refreshAvatar();
	}
	
	// Once every requested record has been saved, builds the images; an image with a base copies its bytes over a copy of the base's data.
	private static void refreshAvatar() {
		// Any other value, including the -1 starting value, means replies are still outstanding or
		// update has not run yet.
		if (AvatarStore.pendingSaves != 0) {
			return;
		}
		// Every sheet must have data at this point, which holds once all the requests counted by
		// update have been answered.
		final int size = AvatarStore.avatarImages.size();
		for (int i = 0; i < size; ++i) {
			final AvatarBigImage avatarBigImage = (AvatarBigImage)AvatarStore.avatarImages.elementAt(i);
			if (avatarBigImage.baseId != -1) {
				// The base sheet must be in the list. A copy of its bytes is overwritten by this
				// sheet's bytes, the base's own staying as they are. For example, a 1000-byte base
				// and a 200-byte sheet give the first 200 bytes from the sheet and the last 800
				// from the base.
				final byte[] base = getBigImage(avatarBigImage.baseId).data;
				// Copies the base's bytes before the overlay, so the base's own data stays as it
				// is for its own image.
				final byte[] baseData = new byte[base.length];
				System.arraycopy(base, 0, baseData, 0, base.length);
				System.arraycopy(avatarBigImage.data, 0, baseData, 0, avatarBigImage.data.length);
				avatarBigImage.data = baseData;
			}
			// Image.createImage decodes the merged bytes and throws if they are not a decodable
			// image.
			avatarBigImage.image = Image.createImage(avatarBigImage.data, 0, avatarBigImage.data.length);
		}
		// Data is cleared in a second pass, so that bases read by later sheets in the first pass
		// still have their bytes.
		for (int j = 0; j < size; ++j) {
			((AvatarBigImage)AvatarStore.avatarImages.elementAt(j)).data = null;
		}
		// The display and city map are refreshed only after all the images exist.
		GameMidlet.canvas.repaint();
		CityMapScreen.getInstance().refresh();
	}

	/**
	 * Appends to mapTypes as it stands and returns false only when there is no record.
	 */
	private static boolean loadMapTypes() {
		final byte[] loadRecord = GameUtil.loadRecord("avatarMapType");
		if (loadRecord == null) {
			return false;
		}
		final ByteArrayInputStream inputStream = new ByteArrayInputStream(loadRecord);
		final DataInputStream dataInputStream = new DataInputStream(inputStream);
		try {
			for (short short1 = dataInputStream.readShort(), n = 0; n < short1; ++n) {
				final MapObject mapType = new MapObject();
				mapType.positionX = dataInputStream.readShort();
				mapType.spriteId = dataInputStream.readShort();
				mapType.mapIndex = dataInputStream.readByte();
				mapType.tileX = dataInputStream.readByte();
				mapType.tileY = dataInputStream.readByte();
				AvatarStore.mapTypes.addElement(mapType);
			}
			// The trailing short becomes the cached version that update compares with mapTypeVer.
			AvatarStore.mapTypeVersion = dataInputStream.readShort();
			dataInputStream.close();
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return true;
		}
	}
	
	/**
	 * Writes the server list as a one-byte count and then a name, address and port for each
	 * server. The three GameMidlet arrays are indexed together, and serverNames sets the count.
	 */
	public static void saveServerInfo() {
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try {
			dataOutputStream.writeByte(GameMidlet.serverNames.length);
			for (int i = 0; i < GameMidlet.serverNames.length; ++i) {
				dataOutputStream.writeUTF(GameMidlet.serverNames[i]);
				dataOutputStream.writeUTF(GameMidlet.serverIps[i]);
				dataOutputStream.writeInt(GameMidlet.serverPorts[i]);
			}
			GameUtil.saveRecord("avatarSV", byteArrayOutputStream.toByteArray());
			dataOutputStream.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * With no record it returns at once and leaves the GameMidlet arrays unchanged; otherwise it
	 * replaces all three arrays with the stored list.
	 */
	public static void loadServerInfo() {
		System.out.println("LOAD IP RMS...");
		final byte[] loadRecord;
		if ((loadRecord = GameUtil.loadRecord("avatarSV")) == null) {
			return;
		}
		final ByteArrayInputStream inputStream = new ByteArrayInputStream(loadRecord);
		final DataInputStream dataInputStream = new DataInputStream(inputStream);
		try {
			// The count is a signed byte, as written by saveServerInfo.
			final byte n = dataInputStream.readByte();
			GameMidlet.serverNames = new String[n];
			GameMidlet.serverIps = new String[n];
			GameMidlet.serverPorts = new int[n];
			for (int i = 0; i < n; ++i) {
				GameMidlet.serverNames[i] = dataInputStream.readUTF();
				GameMidlet.serverIps[i] = dataInputStream.readUTF();
				GameMidlet.serverPorts[i] = dataInputStream.readInt();
				System.out.println(new StringBuffer(String.valueOf(GameMidlet.serverIps[i])).append(":").append(GameMidlet.serverPorts[i]).toString());
			}
			dataInputStream.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Compares the app version saved in "avatarVSRMS" with AppInfo.getVersion(); when they differ
	 * it deletes every "avatar" store and saves the current version, so each cache is fetched
	 * again under the new release.
	 */
	public static void checkRmsVersion() {
		final byte[] loadRecord = GameUtil.loadRecord("avatarVSRMS");
		String utf = "";
		if (loadRecord != null) {
			final ByteArrayInputStream inputStream = new ByteArrayInputStream(loadRecord);
			final DataInputStream dataInputStream = new DataInputStream(inputStream);
			try {
				// If reading fails, utf keeps its default, and the comparison below then decides
				// whether to wipe.
				utf = dataInputStream.readUTF();
				dataInputStream.close();
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (!AppInfo.getVersion().equals(utf)) {
			GameUtil.log("del RMS");
			// This wipe also removes "avatarVSRMS" and the server list, which is why the version
			// record is written again afterwards.
			deleteAvatarRecords();
			GameUtil.log("save RMS");
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			try {
				dataOutputStream.writeUTF(AppInfo.getVersion());
				GameUtil.saveRecord("avatarVSRMS", byteArrayOutputStream.toByteArray());
				dataOutputStream.close();
			}
			catch (IOException ex2) {
				ex2.printStackTrace();
			}
		}
	}
	
	/**
	 * Linear search by id over avatarImages; returns null when the id is unknown, which update
	 * uses to spot new sheets.
	 */
	public static AvatarBigImage getBigImage(final int n) {
		for (int size = AvatarStore.avatarImages.size(), i = 0; i < size; ++i) {
			final AvatarBigImage avatarBigImage = (AvatarBigImage)AvatarStore.avatarImages.elementAt(i);
			if (avatarBigImage.id == n) {
				return avatarBigImage;
			}
		}
		return null;
	}
	
	/**
	 * Linear search by id; returns the first match, or null.
	 */
	public static MapItemType getMapItemType(final int n) {
		for (int size = AvatarStore.mapItemTypes.size(), i = 0; i < size; ++i) {
			if (((MapItemType)AvatarStore.mapItemTypes.elementAt(i)).id == n) {
				return (MapItemType)AvatarStore.mapItemTypes.elementAt(i);
			}
		}
		return null;
	}
	
	/**
	 * Keeps the caller's vector by reference; the stored records are not touched.
	 */
	public static void setObjects(final Vector objectList) {
		AvatarStore.objectList = objectList;
	}
	
	/**
	 * Reads the object record. Only each item's id is kept, and the other fields are read just to
	 * move past them; for types, an empty ObjectType is made for each entry and its name and
	 * number are skipped.
	 */
	private static boolean loadObjects() {
		final byte[] loadRecord = GameUtil.loadRecord("avatarObject");
		if (loadRecord == null) {
			return false;
		}
		final ByteArrayInputStream inputStream = new ByteArrayInputStream(loadRecord);
		final DataInputStream dataInputStream = new DataInputStream(inputStream);
		try {
			// Slots whose id is -1 become null, as in the other indexed tables.
			AvatarStore.objectItems = new ItemRecord[dataInputStream.readShort()];
			for (int i = 0; i < AvatarStore.objectItems.length; ++i) {
				AvatarStore.objectItems[i] = new ItemRecord();
				AvatarStore.objectItems[i].id = dataInputStream.readShort();
				if (AvatarStore.objectItems[i].id == -1) {
					AvatarStore.objectItems[i] = null;
				}
				else {
					dataInputStream.readUTF();
					dataInputStream.readShort();
					dataInputStream.readShort();
					dataInputStream.readShort();
					dataInputStream.readByte();
					dataInputStream.readByte();
					dataInputStream.readByte();
					dataInputStream.readInt();
					dataInputStream.readInt();
				}
			}
			AvatarStore.objectTypes = new ObjectType[dataInputStream.readShort()];
			for (int j = 0; j < AvatarStore.objectTypes.length; ++j) {
				AvatarStore.objectTypes[j] = new ObjectType();
				dataInputStream.readUTF();
				dataInputStream.readInt();
			}
			// The trailing int sets the object version that update compares with objectVer.
			AvatarStore.objectVersion = dataInputStream.readInt();
			dataInputStream.close();
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return true;
		}
	}
	
	/**
	 * Groups by parentIndex, not by a type field: -1 returns the root layer parts, -2 the special
	 * parts, and an index returns the copies of that part. Null slots are skipped.
	 */
	public static Vector getPartsByType(final int n) {
		final Vector vector = new Vector();
		for (int i = 0; i < AvatarStore.parts.length; ++i) {
			if (AvatarStore.parts[i] != null && AvatarStore.parts[i].parentIndex == n) {
				vector.addElement(AvatarStore.parts[i]);
			}
		}
		return vector;
	}
	
	/**
	 * Accepts only the five values 10, 20, 30, 40 and 50.
	 */
	public static boolean isValidCategory(final int n) {
		return n == 10 || n == 20 || n == 30 || n == 40 || n == 50;
	}
	
	public static LayeredItem findLayerPart(final Vector vector, final int n) {
		for (int i = 0; i < vector.size(); ++i) {
			// Each ItemEntry.partId indexes parts. The first layer part whose type matches is
			// returned, or null if none does.
			if (AvatarStore.parts[((ItemEntry)vector.elementAt(i)).partId] instanceof LayeredItem && ((LayeredItem)AvatarStore.parts[((ItemEntry)vector.elementAt(i)).partId]).type == n) {
				return (LayeredItem)AvatarStore.parts[((ItemEntry)vector.elementAt(i)).partId];
			}
		}
		return null;
	}
	
	/**
	 * Returns the first entry whose partId equals n, or null when none does.
	 */
	public static ItemEntry findEntry(final Vector vector, final int n) {
		for (int size = vector.size(), i = 0; i < size; ++i) {
			if (((ItemEntry)vector.elementAt(i)).partId == n) {
				return (ItemEntry)vector.elementAt(i);
			}
		}
		return null;
	}
	
	/**
	 * Like findLayerPart, but returns the matching ItemEntry instead of the part, so the caller
	 * can work on the entry itself.
	 */
	public static ItemEntry findEntryByType(final int n, final Vector vector) {
		for (int size = vector.size(), i = 0; i < size; ++i) {
			if (AvatarStore.parts[((ItemEntry)vector.elementAt(i)).partId] instanceof LayeredItem && ((LayeredItem)AvatarStore.parts[((ItemEntry)vector.elementAt(i)).partId]).type == n) {
				return (ItemEntry)vector.elementAt(i);
			}
		}
		return null;
	}
	
	/**
	 * A null slot or a SpecialPart gives null, because instanceof is false for both; an index
	 * outside parts throws.
	 */
	public static LayeredItem getLayerPart(final int n) {
		if (AvatarStore.parts[n] instanceof LayeredItem) {
			return (LayeredItem)AvatarStore.parts[n];
		}
		return null;
	}
	
	/**
	 * A null slot or a LayeredItem gives null; an index outside parts throws.
	 */
	public static SpecialPart getSpecialPart(final int n) {
		if (AvatarStore.parts[n] instanceof SpecialPart) {
			return (SpecialPart)AvatarStore.parts[n];
		}
		return null;
	}
	
	/**
	 * Returns the slot as it is, which may be null; there is no bounds or type check.
	 */
	public static ItemDef getPart(final short n) {
		return AvatarStore.parts[n];
	}
}
