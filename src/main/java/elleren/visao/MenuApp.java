/*
 * A single shared main window, created on first request, is built as Swing components: a footer
 * with the logged-in user label, a progress bar and a company label, and a split pane with a
 * navigator panel on the left and a desktop panel on the right, under a menu bar of configuration,
 * admin, document, help and support menus. The logged-in user and client are held as fields set
 * from outside, and carrega joins them into the title bar once both are set. As an Observer, the
 * frame lets any Observable drive the footer progress bar and the wait cursor by posting Boolean,
 * Integer or String arguments to update. Callers obtain the frame through getInstance and can
 * reach the progress bar and two of the menus through getters.
 */
package elleren.visao;

import ceresonemodel.users.Cliente;
import ceresonemodel.users.Usuario;

import java.awt.Cursor;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JProgressBar;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Implementing Observer lets a background task hand progress to this frame by registering it with
 * an Observable and notifying it, with no direct reference to the bar.
 */
public class MenuApp extends javax.swing.JFrame implements Observer {

    /**
     * Instancia unica da tela.
     */
    private static MenuApp menu;
    /**
     * Titulo que ira aparecer na barra de titulo do form.
     */
    private static String TITULO = "Ceres One Cliente v.1.5.5";
    /**
     * Usuario logado no sistema.
     */
    private Usuario usuario;
    /**
     * Cliente usuário do sistema.
     */
    private Cliente cliente;

    /**
     * Construtor padrão de acesso interno pelo sistema.
     */
    protected MenuApp() {
        // Before login the title is only the base text; carrega later appends client and user.
        this.setTitle(TITULO);
        // initComponents later sets a 757x600 size and centers the frame on screen.
        this.setExtendedState(MAXIMIZED_BOTH);
        // Must run before setUsuario, setContador, update or getBarra are used, because it creates
        // every component field those methods touch; until then they are null.
        initComponents();
    }

    /**
     * Retorna a interface pela sua instancia, o construtor é interno pelo
     * sistema não podendo mais do que uma instancia na memoria.
     *
     * @return A instancia da interface.
     */
    public static MenuApp getInstance() {
        // The first call builds the frame; every later call returns that same object, so user,
        // client and component state are shared by all callers.
        if (menu == null) {
            menu = new MenuApp();
        }
        return menu;
    }

    /**
     * Atualiza o titulo com o cliente e o usuario logado.
     */
    public void carrega() {
        // Both cliente and usuario must be set first, since both are dereferenced; with label "L"
        // and name "N" the title becomes "Ceres One Cliente v.1.5.5 - L : N".
        this.setTitle(TITULO + " - " + this.cliente.getLabel() + " : " + this.usuario.getNome());
    }

    /**
     * Não monta nós.
     *
     * @return sempre null.
     */
    private DefaultMutableTreeNode criaNos() {

        return null;
    }

    /**
     * Retorna o usuario que realizou o logon no sistema.
     *
     * @return null se não logou no sistema.
     */
    public Usuario getUsuario() {
        return usuario;
    }

    /**
     * Define o usuario que realizou o logon no sistema sem atualizar a tela.
     *
     * @param usuario usuario logado.
     */
    public void setUsuarioSemAtualizarNada(Usuario usuario) {
        // Only the field changes; the footer label keeps whatever text it showed before, unlike
        // setUsuario.
        this.usuario = usuario;
    }

    /**
     * Define o usuario que realizou o logon no sistema e atualiza o rótulo do
     * rodapé.
     *
     * @param usuario usuario logado, ou null.
     */
    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
        // A null user clears the identity shown in the footer to placeholder text instead of
        // failing.
        if (usuario == null) {
            lbUsuario.setText(" : ??????");
            lbUsuario.setToolTipText("???????");
        } else {
            // The name is trimmed and upper-cased, so a name of " abc " shows as " : ABC", while
            // the tooltip shows the login as stored.
            lbUsuario.setText(" : " + usuario.getNome().trim().toUpperCase());
            lbUsuario.setToolTipText("LOGIN: " + usuario.getLogin());
        }
    }

    public void getAjuda(String pagina) {
        
    }

    public void atualizaSomAlarme() {
        
    }

    public void soarAlarme() {
        
    }

    public void addDektop(JInternalFrame frame, boolean modal) {
        
    }

    public void addDesktopSub(JInternalFrame frame, JInternalFrame parent) {
        
    }

    private void subParent() {
        
    }

    /**
     * Adiciona a janela como modal.
     *
     * @param frame Janela aberta, filho da MDI.
     */
    public void addDektop(JInternalFrame frame) {
        // Single-argument form delegates with modal set to true.
        addDektop(frame, true);
    }

    /**
     * Seta um desenho contador de acordo com o numero de janelas consideradas
     * ativas na aplicação.
     *
     * @param i Numero de janelas ativas.
     */
    private void setContador(int i) {
        // The icon path is built from the count: i = 3 gives "/figuras/contador/cont3.gif", and
        // any i of 5 or more gives "/figuras/contador/contMax.gif".
        String fig = "/figuras/contador/cont";
        if (i < 5) {
            fig += i + ".gif";
        } else {
            fig += "Max.gif";
        }

        // The resource is looked up on the classpath through this class, so the images must be
        // packaged alongside it.
        lbCont.setIcon(new ImageIcon(getClass().getResource(fig)));
    }

    /**
     * Restaura o cursor padrão ao terminar a abertura de um modulo.
     */
    public void abreModulo() {
        // A null cursor undoes the wait cursor set by update's true branch, so the frame shows its
        // default pointer again.
        this.setCursor(null);
    }

    public void setModal(boolean modal) {
    }

    /**
     * Retorna a barra de processamento do menu app.
     *
     * @return Barra de Progresso.
     */
    public JProgressBar getBarra() {
        // Callers may drive the bar directly with this reference, in addition to the Observer path
        // through update.
        return barra;
    }

    public void recentralizar(JInternalFrame frame) {
        
    }

    /**
     * Monta os componentes visuais da tela.
     */
    private void initComponents() {
        // One GridBagConstraints variable is reused, but a fresh object is assigned before each
        // add so settings from one component never carry into the next.
        java.awt.GridBagConstraints gridBagConstraints;

        buttonGroupAlarme = new javax.swing.ButtonGroup();
        npRodape = new javax.swing.JPanel();
        lbUsuario = new javax.swing.JLabel();
        lbGalnenix = new javax.swing.JLabel();
        barra = new javax.swing.JProgressBar();
        jSplitPane = new javax.swing.JSplitPane();
        pnNavegador = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        lbCont = new javax.swing.JLabel();
        pnDesktopMoldura = new javax.swing.JPanel();
        pnDesktop = new javax.swing.JPanel();
        jMenuBar1 = new javax.swing.JMenuBar();
        menuConfiguracoes = new javax.swing.JMenu();
        menuAlterarSenha = new javax.swing.JMenuItem();
        menuTrocaUsuario = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        menuVisual = new javax.swing.JMenu();
        menuSomAlarme = new javax.swing.JMenu();
        menuPadrao = new javax.swing.JRadioButtonMenuItem();
        menuAlarme = new javax.swing.JRadioButtonMenuItem();
        menuSirene = new javax.swing.JRadioButtonMenuItem();
        menuBeep = new javax.swing.JRadioButtonMenuItem();
        menuDesligado = new javax.swing.JRadioButtonMenuItem();
        menuAdmim = new javax.swing.JMenu();
        menuGrupoUsuario = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        menuBaseDados = new javax.swing.JMenuItem();
        jMenuItem1 = new javax.swing.JMenuItem();
        menuCeresGed = new javax.swing.JMenu();
        menuAjuda = new javax.swing.JMenu();
        menuAjuda2 = new javax.swing.JMenuItem();
        menuSobre = new javax.swing.JMenuItem();
        menuSuporte = new javax.swing.JMenu();
        menuSuporte1 = new javax.swing.JMenuItem();

        // Closing the window ends the application; the windowClosing handler is notified before
        // that happens.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // The footer is a single GridBagLayout row: the user label in the first cell, the progress
        // bar at column 1 and the company label at column 2.
        npRodape.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        npRodape.setPreferredSize(new java.awt.Dimension(100, 30));
        npRodape.setLayout(new java.awt.GridBagLayout());

        lbUsuario.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lbUsuario.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/usuario.png"))); // NOI18N
        lbUsuario.setText(": ");
        lbUsuario.setToolTipText("Usuário Logado");
        gridBagConstraints = new java.awt.GridBagConstraints();
        // Fill BOTH with WEST anchor keeps the user label hugging the left edge of its cell.
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        npRodape.add(lbUsuario, gridBagConstraints);

        lbGalnenix.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/icone.png"))); // NOI18N
        lbGalnenix.setText("Ceres Sistemas Tecnologia em Software");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        npRodape.add(lbGalnenix, gridBagConstraints);

        barra.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // Only the bar has horizontal weight, so all spare footer width goes to it and the two
        // labels keep their natural widths.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
        npRodape.add(barra, gridBagConstraints);

        // Footer goes to the south edge and the split pane takes the center, so resizing the frame
        // grows only the split pane vertically.
        getContentPane().add(npRodape, java.awt.BorderLayout.SOUTH);

        // Continuous layout repaints both sides while the divider is dragged, and one-touch arrows
        // collapse either side with a click.
        jSplitPane.setContinuousLayout(true);
        jSplitPane.setOneTouchExpandable(true);

        pnNavegador.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // The 150-pixel preferred width gives the split pane its initial divider position for the
        // navigator side.
        pnNavegador.setPreferredSize(new java.awt.Dimension(150, 326));
        pnNavegador.setLayout(new java.awt.BorderLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Modulos : ");
        jLabel1.setToolTipText("Carga de modulos do sistema...");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 1);
        jPanel1.add(jLabel1, gridBagConstraints);

        lbCont.setToolTipText("Carga de modulos do sistema...");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // The counter label takes the remaining strip width, next to the fixed "Modulos" caption;
        // setContador later puts its icon here.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        jPanel1.add(lbCont, gridBagConstraints);

        // The module counter strip sits at the bottom of the navigator panel.
        pnNavegador.add(jPanel1, java.awt.BorderLayout.SOUTH);

        jSplitPane.setLeftComponent(pnNavegador);

        // An etched border plus a 1-pixel empty border frames the desktop area.
        pnDesktopMoldura.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEtchedBorder(), javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pnDesktopMoldura.setLayout(new java.awt.GridBagLayout());

        pnDesktop.setLayout(new java.awt.BorderLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // Both weights at 1 with fill BOTH make pnDesktop occupy the whole frame panel except the
        // 1-pixel insets.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        pnDesktopMoldura.add(pnDesktop, gridBagConstraints);

        jSplitPane.setRightComponent(pnDesktopMoldura);

        getContentPane().add(jSplitPane, java.awt.BorderLayout.CENTER);

        menuConfiguracoes.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/configuracoes.png"))); // NOI18N
        menuConfiguracoes.setMnemonic('c');
        menuConfiguracoes.setText("Configurações");
        menuConfiguracoes.setToolTipText("Altera configurações pessoais do sistema.");
        menuConfiguracoes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuConfiguracoesActionPerformed(evt);
            }
        });

        menuAlterarSenha.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/chave1.gif"))); // NOI18N
        menuAlterarSenha.setMnemonic('a');
        menuAlterarSenha.setText("Alterar Senha");
        menuAlterarSenha.setToolTipText("Altera senha do usuário.");
        menuAlterarSenha.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAlterarSenhaActionPerformed(evt);
            }
        });
        menuConfiguracoes.add(menuAlterarSenha);

        menuTrocaUsuario.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/logoff.gif"))); // NOI18N
        menuTrocaUsuario.setMnemonic('t');
        menuTrocaUsuario.setText("Trocar Usuário");
        menuTrocaUsuario.setToolTipText("Trocar de usuário (Logoff).");
        menuTrocaUsuario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuTrocaUsuarioActionPerformed(evt);
            }
        });
        menuConfiguracoes.add(menuTrocaUsuario);
        menuConfiguracoes.add(jSeparator2);

        menuVisual.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/look.png"))); // NOI18N
        menuVisual.setText("Visual");
        menuVisual.setToolTipText("Alterar visual do sistema.");
        menuConfiguracoes.add(menuVisual);

        menuSomAlarme.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/son.gif"))); // NOI18N
        menuSomAlarme.setText("Som Alarme");

        // All five sound options share buttonGroupAlarme, so choosing one deselects the others;
        // "Padrão" starts selected, and the group selection is what holds the chosen sound.
        buttonGroupAlarme.add(menuPadrao);
        menuPadrao.setSelected(true);
        menuPadrao.setText("Padrão");
        menuPadrao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuPadraoActionPerformed(evt);
            }
        });
        menuSomAlarme.add(menuPadrao);

        buttonGroupAlarme.add(menuAlarme);
        menuAlarme.setText("Alarme");
        menuAlarme.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAlarmeActionPerformed(evt);
            }
        });
        menuSomAlarme.add(menuAlarme);

        buttonGroupAlarme.add(menuSirene);
        menuSirene.setText("Sirene");
        menuSirene.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSireneActionPerformed(evt);
            }
        });
        menuSomAlarme.add(menuSirene);

        buttonGroupAlarme.add(menuBeep);
        menuBeep.setText("Beep");
        menuBeep.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuBeepActionPerformed(evt);
            }
        });
        menuSomAlarme.add(menuBeep);

        buttonGroupAlarme.add(menuDesligado);
        menuDesligado.setText("Desligar");
        menuDesligado.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuDesligadoActionPerformed(evt);
            }
        });
        menuSomAlarme.add(menuDesligado);

        menuConfiguracoes.add(menuSomAlarme);

        jMenuBar1.add(menuConfiguracoes);
        // The accessible name differs from the visible text, so screen readers announce
        // "Configurações_" rather than the menu caption.
        menuConfiguracoes.getAccessibleContext().setAccessibleName("Configurações_");

        menuAdmim.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/chaves.png"))); // NOI18N
        menuAdmim.setMnemonic('f');
        menuAdmim.setText("Ferramentas Administrativas");
        menuAdmim.setToolTipText("Ferramentas de uso exclusivo do administrador do sistema.");

        menuGrupoUsuario.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/grupo.png"))); // NOI18N
        menuGrupoUsuario.setMnemonic('c');
        menuGrupoUsuario.setText("Cadastro de Grupos e Usuários.");
        menuGrupoUsuario.setToolTipText("Ferramentas de uso exclusivo do administrador do sistema.");
        menuGrupoUsuario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuGrupoUsuarioActionPerformed(evt);
            }
        });
        menuAdmim.add(menuGrupoUsuario);
        menuAdmim.add(jSeparator1);

        menuBaseDados.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/conecxao.gif"))); // NOI18N
        menuBaseDados.setMnemonic('b');
        menuBaseDados.setText("Configuração da Conexão da Base de Dados");
        menuBaseDados.setToolTipText("Ferramentas de uso exclusivo do administrador do sistema.");
        menuBaseDados.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuBaseDadosActionPerformed(evt);
            }
        });
        menuAdmim.add(menuBaseDados);

        jMenuItem1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/erro.png"))); // NOI18N
        jMenuItem1.setText("Procedimentos de  Banco de Dados");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        menuAdmim.add(jMenuItem1);

        jMenuBar1.add(menuAdmim);

        menuCeresGed.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/ged.gif"))); // NOI18N
        menuCeresGed.setText("Ceres GED");
        menuCeresGed.setToolTipText("Acesso ao Ceres GED");
        // The document menu starts disabled and its handler is wired to mouse clicks rather than
        // to an action event.
        menuCeresGed.setEnabled(false);
        menuCeresGed.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                menuCeresGedMouseClicked(evt);
            }
        });
        jMenuBar1.add(menuCeresGed);

        menuAjuda.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/ajuda.gif"))); // NOI18N
        menuAjuda.setText("Ajuda");
        menuAjuda.setToolTipText("Opções de ajuda.");

        // F1 triggers the help item directly, without opening the Ajuda menu.
        menuAjuda2.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        menuAjuda2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/ajuda2.gif"))); // NOI18N
        menuAjuda2.setMnemonic('a');
        menuAjuda2.setText("Ajuda");
        menuAjuda2.setToolTipText("Abrir menu de ajuda.");
        menuAjuda2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAjuda2ActionPerformed(evt);
            }
        });
        menuAjuda.add(menuAjuda2);

        menuSobre.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/info.gif"))); // NOI18N
        menuSobre.setMnemonic('s');
        menuSobre.setText("Sobre");
        menuSobre.setToolTipText("Sobre Hévea-Pro");
        menuSobre.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSobreActionPerformed(evt);
            }
        });
        menuAjuda.add(menuSobre);

        jMenuBar1.add(menuAjuda);

        menuSuporte.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/suporte.png"))); // NOI18N
        menuSuporte.setText("Suporte Técnico");
        menuSuporte.setToolTipText("Suporte Técnico");

        menuSuporte1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/ajuda.gif"))); // NOI18N
        menuSuporte1.setMnemonic('a');
        menuSuporte1.setText("Ordem de Serviço (O.S.)");
        menuSuporte1.setToolTipText("Abrir e acompanhar OS via web.");
        menuSuporte1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSuporte1ActionPerformed(evt);
            }
        });
        menuSuporte.add(menuSuporte1);

        jMenuBar1.add(menuSuporte);

        setJMenuBar(jMenuBar1);

        // setLocationRelativeTo with null centers the 757x600 frame on the screen.
        setSize(new java.awt.Dimension(757, 600));
        setLocationRelativeTo(null);
    }

    private void menuConfiguracoesActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void menuSobreActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
    }

    private void menuTrocaUsuarioActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void menuAlterarSenhaActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void menuBaseDadosActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void menuGrupoUsuarioActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void menuAjuda2ActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Every sound option routes to the same method; which option was chosen is read from the group
     * selection, not passed as an argument.
     */
    private void menuAlarmeActionPerformed(java.awt.event.ActionEvent evt) {
        atualizaSomAlarme();
    }

    private void menuPadraoActionPerformed(java.awt.event.ActionEvent evt) {
        atualizaSomAlarme();
    }

    private void menuSireneActionPerformed(java.awt.event.ActionEvent evt) {
        atualizaSomAlarme();
    }

    private void menuBeepActionPerformed(java.awt.event.ActionEvent evt) {
        atualizaSomAlarme();
    }

    private void menuDesligadoActionPerformed(java.awt.event.ActionEvent evt) {
        atualizaSomAlarme();
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
    }

    private void menuCeresGedMouseClicked(java.awt.event.MouseEvent evt) {
    }

    private void menuSuporte1ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Both menu getters expose the live menus so other code can add items or enable and disable
     * them after login.
     */
    public JMenu getMenuConfiguracoes() {
        return menuConfiguracoes;
    }

    public JMenu getMenuAdmin() {
        return menuAdmim;
    }

    /**
     * Aplica as atualizações da barra de processo.
     *
     * @param o Objeto observado.
     *
     * @param arg Valor ou mensagem a ser setada na barra.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Argument types are handled in this order: Boolean, Integer, String; anything else,
        // including null, is ignored. A trace of true, "Carregando", 40, false shows the wait
        // cursor, then the text with an empty bar, then the bar 40% filled still showing
        // "Carregando" (a set string replaces the percentage), then a reset.
        if (arg instanceof Boolean) {
            if (!((Boolean) arg).booleanValue()) {
                // Resetting value, painting flag and string together means the next Integer after
                // a false shows a plain percentage again instead of an old message.
                barra.setValue(0);
                barra.setStringPainted(false);
                barra.setString(null);
                setCursor(null);
            } else {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
            }
        } else if (arg instanceof Integer) {
            // An Integer alone turns on painted text, which shows the percentage when no string
            // has been set.
            if (!barra.isStringPainted()) {
                barra.setStringPainted(true);
            }
            barra.setValue(((Integer) arg).intValue());
        } else if (arg instanceof String) {
            barra.setStringPainted(true);
            // The String replaces the percentage text until a false argument clears it.
            barra.setString((String) arg);
        }
    }

    public Cliente getCliente() {
        return cliente;
    }

    /**
     * Setting the client does not touch the title; carrega must be called afterwards to show it.
     */
    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }
    /**
     * Every component field below is created in initComponents and stays null until the
     * constructor has called it.
     */
    private javax.swing.ButtonGroup buttonGroupAlarme;
    private javax.swing.JProgressBar barra;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSplitPane jSplitPane;
    private javax.swing.JLabel lbCont;
    private javax.swing.JLabel lbGalnenix;
    private javax.swing.JLabel lbUsuario;
    private javax.swing.JMenu menuAdmim;
    private javax.swing.JMenu menuAjuda;
    private javax.swing.JMenuItem menuAjuda2;
    private javax.swing.JRadioButtonMenuItem menuAlarme;
    private javax.swing.JMenuItem menuAlterarSenha;
    private javax.swing.JMenuItem menuBaseDados;
    private javax.swing.JRadioButtonMenuItem menuBeep;
    private javax.swing.JMenu menuCeresGed;
    private javax.swing.JMenu menuConfiguracoes;
    private javax.swing.JRadioButtonMenuItem menuDesligado;
    private javax.swing.JMenuItem menuGrupoUsuario;
    private javax.swing.JRadioButtonMenuItem menuPadrao;
    private javax.swing.JRadioButtonMenuItem menuSirene;
    private javax.swing.JMenuItem menuSobre;
    private javax.swing.JMenu menuSomAlarme;
    private javax.swing.JMenu menuSuporte;
    private javax.swing.JMenuItem menuSuporte1;
    private javax.swing.JMenuItem menuTrocaUsuario;
    private javax.swing.JMenu menuVisual;
    private javax.swing.JPanel npRodape;
    private javax.swing.JPanel pnDesktop;
    private javax.swing.JPanel pnDesktopMoldura;
    private javax.swing.JPanel pnNavegador;
}
