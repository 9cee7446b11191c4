/*
 * Holds one shared video post and its comments, both as ORMLite table rows and as Android
 * Parcelables. SquareInfo maps to tb_squareinfo, and each nested Comment row points back to it
 * through squareinfo_id, which ORMLite uses to fill commentlist. That collection is not parceled,
 * so copyCollectionToList must copy it into commentArrayList before a SquareInfo is written to a
 * Parcel; the reading constructor fills only commentArrayList. CommentTempInfo carries the target
 * and text of a comment being written, and the Comment constructor that takes it turns that draft
 * into a comment by the signed-in user. SquareDetailCommentTempInfo pairs a video id with a single
 * Comment so both travel in one Parcel.
 */
package com.prilalio.cartools.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.prilalio.cartools.GlobalUserInfo;

import app.parcel.SquareInfoCreator;
import app.parcel.SquareInfoCommentCreator;
import app.parcel.CommentTempInfoCreator;
import app.parcel.SquareDetailCommentTempInfoCreator;
import app.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = "tb_squareinfo")
public class SquareInfo implements Parcelable {

    /**
     * The four ORDER_ codes are the distinct ints 0 to 3; nothing in this class checks that order
     * holds one of them.
     */
    public static final int ORDER_TIME = 0x0;

    public static final int ORDER_COMMENT = 0x1;

    public static final int ORDER_ZAN = 0x2;

    public static final int ORDER_LOOK = 0x3;

    /**
     * The database assigns this key when the row is created, so a new object keeps 0 until then;
     * unlike the Comment id, it is carried through a Parcel.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public int vedioid;

    @DatabaseField
    public int userid;

    @DatabaseField
    public String username;

    @DatabaseField
    public String vediourl;

    @DatabaseField
    public String vediodesc;

    @DatabaseField
    public String shoottime;

    @DatabaseField
    public int commentcount;

    @DatabaseField
    public int lovedcount;

    @DatabaseField
    public int viewcount;

    @DatabaseField
    public int reportcount;

    @DatabaseField
    public String createtime;

    @DatabaseField
    public String updatetime;

    @DatabaseField
    public String thumurl;

    @DatabaseField
    public String useravatar;

    @DatabaseField
    public boolean isloved;

    /**
     * Stored as the PositionInfo key in positioninfo_id; by default ORMLite fills only that key on
     * a query, so the other PositionInfo fields stay unset until the object is refreshed.
     */
    @DatabaseField(columnName = "positioninfo_id", foreign = true, canBeNull = true)
    public PositionInfo pos;

    /**
     * Filled by ORMLite from tb_comment rows whose squareinfo_id equals this id; by default the
     * collection is lazy, so iterating it runs database queries. It is null on objects rebuilt
     * from a Parcel.
     */
    @ForeignCollectionField
    public Collection<Comment> commentlist;

    /**
     * Plain-list copy of the comments; it is the only comment list that travels through a Parcel
     * and the one the Parcel constructor fills.
     */
    public ArrayList<Comment> commentArrayList;

    /**
     * Stored as a column but not part of the parcel layout, so a copy rebuilt from a Parcel has
     * order 0.
     */
    @DatabaseField
    public int order;


    /**
     * Always replaces commentArrayList with a new list, even when commentlist is null, so
     * afterwards the getter never returns null. Run it after the row is loaded and before
     * writeToParcel, or a stale or null list is parceled; with a lazy collection each call reads
     * the comments from the database again.
     */
    public void copyCollectionToList(){
        commentArrayList=new ArrayList<>();
        if(commentlist!=null) {
            for (Comment c : commentlist) {
                commentArrayList.add(c);
            }
        }
    }

    public ArrayList<Comment> getCommentArrayList() {
        return commentArrayList;
    }

    public void setCommentArrayList(ArrayList<Comment> commentArrayList) {
        this.commentArrayList = commentArrayList;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public Collection<Comment> getCommentlist() {
        return commentlist;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getId() {
        return id;
    }

    public int getLovedcount() {
        return lovedcount;
    }

    public int getReportcount() {
        return reportcount;
    }

    public String getShoottime() {
        return shoottime;
    }

    public String getThumurl() {
        return thumurl;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getVediodesc() {
        return vediodesc;
    }

    public int getVedioid() {
        return vedioid;
    }

    public String getVediourl() {
        return vediourl;
    }

    public int getViewcount() {
        return viewcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    /**
     * Accepts an ArrayList and stores it as the Collection that ORMLite would otherwise fill;
     * commentArrayList is left untouched, so copyCollectionToList is still needed before
     * parceling.
     */
    public void setCommentlist(ArrayList<Comment> commentlist) {
        this.commentlist = commentlist;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLovedcount(int lovedcount) {
        this.lovedcount = lovedcount;
    }

    public void setReportcount(int reportcount) {
        this.reportcount = reportcount;
    }

    public void setShoottime(String shoottime) {
        this.shoottime = shoottime;
    }

    public void setThumurl(String thumurl) {
        this.thumurl = thumurl;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVediodesc(String vediodesc) {
        this.vediodesc = vediodesc;
    }

    public void setVedioid(int vedioid) {
        this.vedioid = vedioid;
    }

    public void setVediourl(String vediourl) {
        this.vediourl = vediourl;
    }

    public void setViewcount(int viewcount) {
        this.viewcount = viewcount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are parceled, so no content flags are set.
        return 0;
    }

    public boolean isloved() {
        return isloved;
    }

    public void setIsloved(boolean is) {
        this.isloved = is;
    }

    public PositionInfo getPos() {
        return pos;
    }

    public void setPos(PositionInfo pos) {
        this.pos = pos;
    }


    /**
     * Android finds this static field by name when it rebuilds a SquareInfo from a Parcel.
     */
    public static final Parcelable.Creator<SquareInfo> CREATOR = new SquareInfoCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in SquareInfo(Parcel) field for field;
        // swapping two writes of the same type silently mixes values, and a type mismatch shifts
        // every later read.
        dest.writeInt(this.id);
        dest.writeInt(this.vedioid);
        dest.writeInt(this.userid);
        dest.writeString(this.username);
        dest.writeString(this.vediourl);
        dest.writeString(this.vediodesc);
        dest.writeString(this.shoottime);
        dest.writeInt(this.commentcount);
        dest.writeInt(this.lovedcount);
        dest.writeInt(this.viewcount);
        dest.writeInt(this.reportcount);
        dest.writeString(this.createtime);
        dest.writeString(this.updatetime);
        dest.writeString(this.thumurl);
        dest.writeString(this.useravatar);
        // Stored as one byte, 1 for true and 0 for false; the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isloved ? (byte) 1 : (byte) 0);
        // A null pos is written as a null marker and read back as null.
        dest.writeParcelable(this.pos, flags);
        // A null commentArrayList is written as a length of -1 and comes back as null, so call
        // copyCollectionToList first if the comments should travel.
        dest.writeTypedList(this.commentArrayList);
    }

    public SquareInfo() {
    }

    public SquareInfo(Parcel in) {
        this.id = in.readInt();
        this.vedioid = in.readInt();
        this.userid = in.readInt();
        this.username = in.readString();
        this.vediourl = in.readString();
        this.vediodesc = in.readString();
        this.shoottime = in.readString();
        this.commentcount = in.readInt();
        this.lovedcount = in.readInt();
        this.viewcount = in.readInt();
        this.reportcount = in.readInt();
        this.createtime = in.readString();
        this.updatetime = in.readString();
        this.thumurl = in.readString();
        this.useravatar = in.readString();
        this.isloved = in.readByte() != 0;
        // The class loader lets the framework resolve the PositionInfo class name that
        // writeParcelable stored.
        this.pos = in.readParcelable(PositionInfo.class.getClassLoader());
        // Each comment is rebuilt through Comment.CREATOR; those comments come back with id 0 and
        // no squareinfo, since Comment does not parcel them.
        this.commentArrayList = in.createTypedArrayList(Comment.CREATOR);
    }

    @Override
    public String toString() {
        return "";
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * 评论表
     */
    @DatabaseTable(tableName = "tb_comment")
    public static class Comment implements Parcelable {

        @DatabaseField
        public String commentcontent;

        //本地id
        @DatabaseField(generatedId = true)
        public int id;

        @DatabaseField
        public int userid;

        @DatabaseField
        public String username;

        @DatabaseField
        public String commenttime;

        /**
         * Separate from the local generated id; this is the key that is parceled and that
         * CommentTempInfo copies into replycommentid when answering this comment.
         */
        @DatabaseField
        public int commentid;

        /**
         * Key of the comment being answered; when built from a CommentTempInfo(int) draft it stays
         * 0, with replyuserid 0 and replyusername null.
         */
        @DatabaseField
        public int replycommentid;

        @DatabaseField
        public int replyuserid;

        @DatabaseField
        public String replyusername;

        @DatabaseField
        public String useravatar;

        //评论属于谁
        @DatabaseField(columnName = "squareinfo_id", foreign = true, canBeNull = false)
        public SquareInfo squareinfo;

        public String getCommentcontent() {
            return commentcontent;
        }

        public int getCommentid() {
            return commentid;
        }

        public String getCommenttime() {
            return commenttime;
        }

        public int getReplycommentid() {
            return replycommentid;
        }

        public int getReplyuserid() {
            return replyuserid;
        }

        public String getReplyusername() {
            return replyusername;
        }

        public SquareInfo getSquareinfo() {
            return squareinfo;
        }

        public String getUseravatar() {
            return useravatar;
        }

        public int getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public void setCommentcontent(String commentcontent) {
            this.commentcontent = commentcontent;
        }

        public void setCommentid(int commentid) {
            this.commentid = commentid;
        }

        public void setCommenttime(String commenttime) {
            this.commenttime = commenttime;
        }

        public void setReplycommentid(int replycommentid) {
            this.replycommentid = replycommentid;
        }

        public void setReplyuserid(int replyuserid) {
            this.replyuserid = replyuserid;
        }

        public void setReplyusername(String replyusername) {
            this.replyusername = replyusername;
        }

        public void setSquareinfo(SquareInfo squareinfo) {
            this.squareinfo = squareinfo;
        }

        public void setUseravatar(String useravatar) {
            this.useravatar = useravatar;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Comment{" +
                    "commentcontent='" + commentcontent + '\'' +
                    ", id=" + id +
                    ", userid=" + userid +
                    ", username='" + username + '\'' +
                    ", commenttime='" + commenttime + '\'' +
                    ", commentid=" + commentid +
                    ", replycommentid=" + replycommentid +
                    ", replyuserid=" + replyuserid +
                    ", replyusername='" + replyusername + '\'' +
                    ", useravatar='" + useravatar + '\'' +
                    '}';
        }

        public static final Parcelable.Creator<Comment> CREATOR = new SquareInfoCommentCreator();

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The layout is userid, username, content, time, commentid, the three reply fields,
            // then avatar, matched read for read by Comment(Parcel). The local id and squareinfo
            // are left out, so a rebuilt comment has id 0 and squareinfo null and needs
            // setSquareinfo before it is inserted, because that column cannot be null.
            dest.writeInt(this.userid);
            dest.writeString(this.username);
            dest.writeString(this.commentcontent);
            dest.writeString(this.commenttime);
            dest.writeInt(this.commentid);
            dest.writeInt(this.replycommentid);
            dest.writeInt(this.replyuserid);
            dest.writeString(this.replyusername);
            dest.writeString(this.useravatar);
        }

        public Comment() {
        }

        public Comment(Parcel in) {
            this.userid = in.readInt();
            this.username = in.readString();
            this.commentcontent = in.readString();
            this.commenttime = in.readString();
            this.commentid = in.readInt();
            this.replycommentid = in.readInt();
            this.replyuserid = in.readInt();
            this.replyusername = in.readString();
            this.useravatar = in.readString();
        }

        /**
         * Builds a new comment by the signed-in user from a draft: name, user id and avatar come
         * from GlobalUserInfo, text and reply target come from the draft, and the time is the
         * current moment. The squareinfo link and local id stay unset, so setSquareinfo must run
         * before the row is stored.
         */
        public Comment(int commentid, CommentTempInfo commentTempInfo) {
            setCommentid(commentid);
            setUsername(GlobalUserInfo.getUserInfo().getAliasname());
            setUserid(GlobalUserInfo.getUserInfo().getUserid());
            setUseravatar(GlobalUserInfo.getUserInfo().getAvatar());
            setCommentcontent(commentTempInfo.getComment());

            setReplycommentid(commentTempInfo.getReplycommentid());
            setReplyuserid(commentTempInfo.getReplyuserid());
            setReplyusername(commentTempInfo.getReplyusername());

            // The pattern gives 19 characters, a dashed date then 24-hour time with seconds,
            // sortable as text.
            setCommenttime(DateTimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        }


    }


    /**
     * Draft of a comment not yet sent: the video it belongs to, the comment being answered if any,
     * and its text. position is whatever int the caller sets; nothing in this class reads it.
     */
    public static class CommentTempInfo implements Parcelable {
        public int vedioid;
        public int position;
        public int replycommentid;
        public int replyuserid;
        public String replyusername;
        public String comment;


        public int getVedioid() {
            return vedioid;
        }

        public int getReplycommentid() {
            return replycommentid;
        }

        public int getReplyuserid() {
            return replyuserid;
        }

        public String getReplyusername() {
            return replyusername;
        }

        public String getComment() {
            return comment;
        }

        public void setVedioid(int vedioid) {
            this.vedioid = vedioid;
        }

        public void setReplycommentid(int replycommentid) {
            this.replycommentid = replycommentid;
        }

        public void setReplyuserid(int replyuserid) {
            this.replyuserid = replyuserid;
        }

        public void setReplyusername(String replyusername) {
            this.replyusername = replyusername;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Reply draft: copies the video id and the answered comment's commentid, user id and name,
         * so both arguments must be non-null. comment stays null and position 0 until set.
         */
        public CommentTempInfo(SquareInfo squareInfo, Comment replyComment) {
            this.vedioid = squareInfo.getVedioid();
            this.replycommentid = replyComment.getCommentid();
            this.replyuserid = replyComment.getUserid();
            this.replyusername = replyComment.getUsername();
        }

        public CommentTempInfo(int vid) {
            // Top-level draft: the reply fields stay 0 and null, and the Comment constructor
            // copies them as they are.
            vedioid = vid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Read back in this same order by CommentTempInfo(Parcel), with position last.
            dest.writeInt(this.vedioid);
            dest.writeInt(this.replycommentid);
            dest.writeInt(this.replyuserid);
            dest.writeString(this.replyusername);
            dest.writeInt(this.position);
        }

        public static final Parcelable.Creator<CommentTempInfo> CREATOR = new CommentTempInfoCreator();

        public CommentTempInfo(Parcel in) {
            this.vedioid = in.readInt();
            this.replycommentid = in.readInt();
            this.replyuserid = in.readInt();
            this.replyusername = in.readString();
            this.position = in.readInt();
        }
    }

    public static class SquareDetailCommentTempInfo implements Parcelable {
        @Override
        public int describeContents() {
            return 0;
        }

        public int vodeoid;
        public Comment comment;

        public SquareDetailCommentTempInfo(int vid, Comment comment) {
            this.vodeoid = vid;
            this.comment = comment;
        }

        public int getVodeoid() {
            return vodeoid;
        }

        public Comment getComment() {
            return comment;
        }

        public void setVodeoid(int vodeoid) {
            this.vodeoid = vodeoid;
        }

        public void setComment(Comment comment) {
            this.comment = comment;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.vodeoid);
            // writeParcelable records the Comment class name before its fields, which is why the
            // read side passes Comment's class loader; a null comment is written as a null marker
            // and read back as null.
            dest.writeParcelable(this.comment, flags);
        }

        public SquareDetailCommentTempInfo() {
        }

        public static final Parcelable.Creator<SquareDetailCommentTempInfo> CREATOR = new SquareDetailCommentTempInfoCreator();

        public SquareDetailCommentTempInfo(Parcel in) {
            this.vodeoid = in.readInt();
            this.comment = in.readParcelable(Comment.class.getClassLoader());
        }
    }
}
