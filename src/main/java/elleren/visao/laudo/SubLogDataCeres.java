/*
 * Shows the log text of a Pedido or a Fatura as read-only HTML in a modal dialog. showDialog picks
 * a constructor from the runtime type of the source. Each constructor builds the editor pane,
 * re-fetches the record by id through the shared DAO_LAB so the text is current, then puts the
 * chosen log into the pane. For a Pedido the tipo argument picks the DataCeres log or the
 * integration log; for a Fatura only the DataCeres log is read.
 */
package elleren.visao.laudo;

import ceresonemodel.analise.Pedido;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.Fatura;

import java.awt.Cursor;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import elleren.visao.MenuApp2;

public class SubLogDataCeres extends JPanel{
    
    private Pedido pedido;
    private Fatura fatura;
    
    /**
     * Values for tipo: DATACERES reads getDataceres_log and INTEGRACAO reads getIntegracao_log.
     * Any other value keeps log as "", so the pane shows nothing.
     */
    public static final int DATACERES = 0;
    public static final int INTEGRACAO = 1;
    
    public SubLogDataCeres(Pedido pedido, int tipo){
        try{
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            this.pedido = pedido;
            // initComponents creates txt, so it must run before txt.setText below.
            initComponents();
            
            // reload so the logs shown are the current ones
            recarregaPedido();
            
            String log = "";
            if(tipo == DATACERES){
                log = this.pedido.getDataceres_log();
            }else if(tipo == INTEGRACAO){
                log = this.pedido.getIntegracao_log();
            }
            
            txt.setText(log);
            
            
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Runs on success and on failure, so the wait cursor set above is always cleared.
            this.setCursor(null);
        }
    }
    
    public SubLogDataCeres(Fatura fatura){
        try{
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            this.fatura = fatura;
            initComponents();
            
            // reload so the log shown is the current one
            recarregaFatura();
            
            txt.setText(this.fatura.getDataceres_log());
            
            
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            this.setCursor(null);
        }
    }
    
    private void recarregaPedido(){
        try {
            DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
            // The filter is built from the id, e.g. id 42 gives "view_pedido?id=eq.42". The first
            // match replaces the field, and an empty result keeps the Pedido that was passed in.
            Pedido[] x = (Pedido[]) dao.listObject(Pedido[].class, "view_pedido?id=eq."+pedido.getId());
            if(x.length>0){
                pedido = x[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the error is shown and the old pedido stays, so the constructor still
            // shows the log the caller's object held.
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void recarregaFatura(){
        try {
            DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
            // Same lookup as recarregaPedido, but against view_fatura; an empty result or an error
            // keeps the Fatura that was passed in.
            Fatura[] x = (Fatura[]) dao.listObject(Fatura[].class, "view_fatura?id=eq."+fatura.getId());
            if(x.length>0){
                fatura = x[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public static void showDialog(Fatura source){
        // The tipo passed here has no effect, because the Fatura constructor ignores it.
        showDialog(source, DATACERES);
    }
    
    public static void showDialog(Object source, int tipo){
        SubLogDataCeres panel = null;
        if(Pedido.class.isInstance(source)){
            panel = new SubLogDataCeres((Pedido) source, tipo);
        }else if(Fatura.class.isInstance(source)){
            panel = new SubLogDataCeres((Fatura) source);
        }
        
        // The dialog is modal and owned by the main window, so setVisible below blocks until the
        // user closes it. The title uses the source's toString.
        JDialog dialog = new JDialog(MenuApp2.getInstance(), "DataCeres log: "+source, true);
        dialog.setIconImage(MenuApp2.getInstance().getIconImage());
        dialog.setSize(600, 400);
        dialog.setLocationRelativeTo(MenuApp2.getInstance());
        dialog.getContentPane().add(panel);
        dialog.setVisible(true);
    }
    
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        txt = new javax.swing.JEditorPane();

        setLayout(new java.awt.BorderLayout());

        txt.setEditable(false);
        txt.setContentType("text/html");
        jScrollPane1.setViewportView(txt);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JEditorPane txt;
    
}
