package info.prilevan.network.Utils;

/**
 * A channel number with the count of networks on it. inc and dec change the count with no bounds.
 */
public class Channel {
    private int chan;
    private int num;

    public Channel(int chan, int num){
        this.chan = chan;
        this.num = num;
    }

    public int getChan() {
        return chan;
    }

    public void setChan(int chan) {
        this.chan = chan;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void inc(){
        num++;
    }

    public void dec(){
        num--;
    }

}
